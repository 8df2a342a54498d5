package app.friday.feature.settings

import app.friday.core.blocker.Blocker
import app.friday.core.blocker.BlockerHealth
import app.friday.core.blocker.DistractingList
import app.friday.core.config.FridayConfig
import app.friday.core.config.ThemeId
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.HomeRole
import app.friday.core.usage.UsageAccess

import java.time.LocalTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Everything Settings needs, handed in as objects, flows and functions.
 */
class SettingsDeps(
  val prefs: PrefsRepository,
  val config: FridayConfig,
  val homeRole: HomeRole,
  val usageAccess: UsageAccess,
  val account: AccountController,
  val version: AppVersion,
  /** The system "24-hour time" setting, read each time it is asked for. */
  val systemUses24Hour: () -> Boolean,
  val appCatalog: AppCatalog? = null,
  val debug: DebugEntries? = null,
  val blockerHealth: BlockerHealth? = null,
  val blocker: Blocker? = null,
  val distracting: DistractingList? = null,
  val onDayChanged: () -> Unit = {},
  val gateTime: () -> LocalTime = { LocalTime.now() },
  val notebookOn: Flow<Boolean> = flowOf(false),
  /** The live look. */
  val theme: Flow<ThemeId> = flowOf(ThemeId.Plain),
  /** The theme snapshot at construction. */
  val initialTheme: () -> ThemeId = { ThemeId.Plain },
)
