/*
 * Builds the list of searchable settings rows and narrows it to the rows that may appear.
 * entries() creates each SettingEntry with a stable id, a title, a section, search keywords and an
 * optional condition over SettingsVisibility; titles come from string resources, the labels map or
 * fixed English text. rememberShownSettings collects the account, notebook and blocker-health
 * flows from SettingsDeps into a SettingsVisibility and keeps only the rows shown under it. find
 * applies the same visibility test and also matches the query.
 */
package app.friday.feature.settings

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalResources
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.AccessibilityHealth

/** Search over the settings rows. */
object SettingsIndex {
  /**
   * A row is kept only if it is shown under the visibility and matches the query; filter keeps the
   * order entries() gives.
   */
  fun find(
    entries: List<SettingEntry>,
    query: String,
    visibility: SettingsVisibility,
  ): List<SettingEntry> = entries.filter { it.shown(visibility) && it.matches(query) }

  /** Every searchable settings row, titled from resources or from the given labels. */
  fun entries(resources: Resources, labels: Map<String, String>): List<SettingEntry> {
    // Resources.getString throws Resources.NotFoundException if an id cannot be resolved, so a bad
    // id fails the whole list.
    fun r(id: Int) = resources.getString(id)

    // A label by key, falling back to the key itself.
    fun label(key: String) = labels[key] ?: key

    // These keyword lists are shared by several rows.
    val swipe = listOf("gesture", "shortcut", "phone", "camera", "app")
    // In "auto_launch", drawer + "open" builds a new list, so the other rows that use drawer do
    // not get "open".
    val drawer = listOf("app drawer", "apps", "search")
    // Rows are grouped in section order You, Day, Looks, Home, Locks, Access, About, Debug, and
    // find returns matches in this order.
    return listOf(
      SettingEntry("name", r(R.string.name_label), SettingsSection.You, listOf("call me")),
      SettingEntry(
        "sign_in",
        r(R.string.sign_in),
        SettingsSection.You,
        listOf("account", "log in"),
        condition = { it.accountKnown && !it.signedIn },
      ),
      SettingEntry(
        "account",
        r(R.string.signed_in_title),
        SettingsSection.You,
        listOf("account", "sign out", "log out", "delete account"),
        condition = { it.signedIn },
      ),
      SettingEntry("wake", "Wake time", SettingsSection.Day, listOf("morning", "alarm", "get up")),
      SettingEntry(
        "wind_down",
        "Wind-down",
        SettingsSection.Day,
        listOf("night", "bed", "sleep", "evening"),
      ),
      SettingEntry(
        id = "day_notes",
        title = "How I like my day",
        section = SettingsSection.Day,
        keywords = listOf("notes", "habits", "plan"),
        condition = { it.distracting && !it.notebookOn },
      ),
      SettingEntry(
        "theme",
        r(R.string.theme_title),
        SettingsSection.Looks,
        listOf("look", "countryside", "plain", "painted", "scene", "background", "wallpaper"),
      ),
      SettingEntry("mood", r(R.string.mood_title), SettingsSection.Looks, listOf("feeling", "colour")),
      SettingEntry("time_format", r(R.string.clock_title), SettingsSection.Home, listOf("clock", "12-hour", "24-hour")),
      SettingEntry("status_bar", r(R.string.status_bar_title), SettingsSection.Home, listOf("clock")),
      SettingEntry(
        "notification_dots",
        label("notificationDots"),
        SettingsSection.Home,
        listOf("notifications", "badges"),
        condition = { it.blocking },
      ),
      SettingEntry("swipe_left", r(R.string.swipe_left_action_title), SettingsSection.Home, swipe),
      SettingEntry("swipe_right", r(R.string.swipe_right_action_title), SettingsSection.Home, swipe),
      SettingEntry(
        "double_tap_lock",
        r(R.string.double_tap_lock_title),
        SettingsSection.Home,
        listOf("lock screen", "screen off", "gesture"),
      ),
      SettingEntry("auto_keyboard", r(R.string.search_auto_keyboard_title), SettingsSection.Home, drawer),
      SettingEntry("auto_launch", r(R.string.auto_launch_title), SettingsSection.Home, drawer + "open"),
      SettingEntry(
        "focus",
        "Focus during blocks",
        SettingsSection.Locks,
        listOf("nudge", "strict", "block", "lock"),
        condition = { it.distracting },
      ),
      SettingEntry(
        "morning_gate",
        "Morning gate",
        SettingsSection.Locks,
        listOf("Lock distracting apps until I plan", "wake"),
        condition = { it.distracting },
      ),
      SettingEntry(
        "distracting_apps",
        "Distracting apps",
        SettingsSection.Locks,
        listOf("lock", "block", "apps"),
        condition = { it.distracting },
      ),
      SettingEntry("outside_locks", label("outsideLocks"), SettingsSection.Locks, listOf("accessibility", "blocking", "lock"), condition = { it.blocking }),
      SettingEntry("what_can_see", label("whatCanSee"), SettingsSection.Locks, listOf("privacy", "data", "accessibility"), condition = { it.blocking }),
      SettingEntry(
        "known_limits",
        r(R.string.known_limits_title),
        SettingsSection.Locks,
        listOf("limits", "split screen", "picture-in-picture"),
        condition = { it.blocking },
      ),
      SettingEntry("default_home", r(R.string.default_home_title), SettingsSection.Access, listOf("launcher", "home screen")),
      SettingEntry("usage_access", r(R.string.usage_access_title), SettingsSection.Access, listOf("screen time", "permission")),
      SettingEntry("background", label("helpBattery"), SettingsSection.Access, listOf("battery", "paused"), condition = { it.blockerPaused }),
      SettingEntry("licences", r(R.string.licences_title), SettingsSection.About, listOf("licenses", "open source", "fonts")),
      SettingEntry("version", r(R.string.version_title), SettingsSection.About, listOf("build", "about")),
      SettingEntry(
        id = "debug",
        title = r(R.string.section_debug),
        section = SettingsSection.Debug,
        keywords = listOf(r(R.string.debug_fake_data), r(R.string.debug_galleries), "short timers", "blocking health"),
        condition = { it.debug },
      ),
    )
  }
}

/**
 * Holds the Access, About and Debug sections; it is internal, so only this module can read it.
 */
internal val AlwaysDrawn = setOf(SettingsSection.Access, SettingsSection.About, SettingsSection.Debug)

/**
 * Returns: the settings entries shown for the current account, notebook, blocker, distraction
 * and debug state.
 */
@Composable
fun rememberShownSettings(deps: SettingsDeps): List<SettingEntry> {
    // The account is null until the flow first emits, so accountKnown is false and both "sign_in"
    // and "account" stay hidden until then.
    val account = deps.account.account.collectAsStateWithLifecycle(null).value
    // Until the flow emits, this is false, so "day_notes" can briefly show while distracting is
    // true.
    val noteOn = deps.notebookOn.collectAsStateWithLifecycle(false).value
    // With no blocker health the chain yields null, so blockerPaused below is false and the
    // "background" row stays hidden.
    val health = deps.blockerHealth?.state?.collectAsStateWithLifecycle()?.value
    // This is used as a remember key, so a new Resources object, such as after a configuration
    // change, rebuilds the entries.
    val resources = LocalResources.current
    // The labels are a remember key, so an unequal map rebuilds the entries and a label missing
    // from it shows its raw key as the title.
    val labels = deps.config.presence.blocker.copy.labels
    // The entry list is rebuilt only when the resources or the labels change.
    val entries = remember(resources, labels) {
        SettingsIndex.entries(resources, labels)
    }
    // Most flags record whether an optional dependency exists. For example, with blockerHealth set
    // but distracting null, blocking is true and distracting is false, so "notification_dots"
    // shows and "focus" is hidden.
    val visibility = SettingsVisibility(
        accountKnown = account != null,
        signedIn = account is AccountState.SignedIn,
        notebookOn = noteOn,
        blocking = deps.blockerHealth != null,
        distracting = deps.distracting != null,
        blockerPaused = health?.a11y == AccessibilityHealth.GrantedNotRunning,
        debug = deps.debug != null,
    )
    // The filter reruns only when the entries or the visibility key changes, so unchanged state
    // reuses the last filtered list.
    return remember(entries, visibility) { entries.filter { it.shown(visibility) } }
}

/** Re: a section's display title.
 *  Expects: [resources] for string resolution; [this] is the section.
 *  Returns: user-facing section name. */
fun SettingsSection.title(resources: Resources): String = resources.getString(titleRes)
