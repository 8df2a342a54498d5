package app.friday.feature.hub

import app.friday.core.data.prefs.FocusLevel
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

/** The hub screen's state. */
data class HubUi(
    val loaded: Boolean = false,
    val greeting: Greeting = Greeting.Morning,
    val name: String? = null,
    val scene: HeroScene? = null,
    val signedIn: Boolean = false,
    val chatOn: Boolean = false,
    val todos: TodoCount = TodoCount.None,
    val goals: GoalsCount = GoalsCount(0, 0),
    val focus: FocusValue = FocusValue.Today(0, FocusLevel.Nudge),
    val screen: ScreenValue = ScreenValue(0, 0, false),
    val summary: SettingsSummary = SettingsSummary(DEFAULT_WAKE, DEFAULT_WIND_DOWN, true),
    val attention: Boolean = false,
    val use24Hour: Boolean? = null,
    val notebookOn: Boolean = false,
    /** The day the hub is showing. */
    val day: LocalDate = LocalDate.MIN,
    val zone: ZoneId = ZoneOffset.UTC,
    val planned: Set<String> = emptySet(),
    val room: RoomUi = RoomUi(),
)
