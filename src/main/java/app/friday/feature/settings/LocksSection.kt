/*
 * Builds the Locks settings card from two optional action holders, and each one that is null drops
 * its groups entirely. With gate actions, it shows focus controls, the morning gate switch and the
 * distracting apps row. With a blocking flow, it hands its group's rows to BlockingRows. Prefs
 * supplies the stored focus level and morning gate flag.
 */
package app.friday.feature.settings

import androidx.compose.runtime.Composable
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.data.prefs.Prefs

@Composable
internal fun LocksSection(prefs: Prefs, gate: GateActions?, blocking: BlockingFlow?, onOpenKnownLimits: () -> Unit) {
    SectionCard(SettingsSection.Locks) {
        if (gate != null) {
            // The id list matches the keys of the SettingItem calls inside the group.
            SettingGroup("Focus during blocks", listOf("focus")) {
                SettingItem("focus") {
                    val focusLevel = FocusLevel.of(prefs.focusLevel)
                    val openFocus = gate.onOpenFocus
                    // When gate actions give a focus page, a summary row opens it instead of the
                    // picker.
                    if (openFocus != null) {
                        SettingRow(
                            title = "Focus page",
                            summary = FocusCopy.pageSummary(focusLevel),
                            onClick = openFocus,
                            opens = true,
                        )
                    } else {
                        // No focus page to open, so the picker is shown inline.
                        FocusSection(
                            level = focusLevel,
                            strictRunning = gate.strictRunning,
                            onSelect = gate.onFocus,
                        )
                    }
                }
            }

            SettingGroup("Morning gate", listOf("morning_gate", "distracting_apps")) {
                SettingItem("morning_gate") {
                    SwitchRow(
                        "Lock distracting apps until I plan",
                        "From your first unlock after wake time",
                        prefs.morningGate,
                        gate.onGate,
                    )
                }
                // While appCount is null, the summary is null too, so no count is shown.
                SettingItem("distracting_apps") {
                    SettingRow(
                        title = "Distracting apps",
                        summary = gate.appCount?.let { YourDayCopy.apps(it) },
                        onClick = gate.onOpenApps,
                        opens = true,
                    )
                }
            }
        }
        if (blocking != null) {
            // The title comes from the blocking flow's label lookup, not a fixed string.
            SettingGroup(
                blocking.label("blocking"),
                listOf("outside_locks", "what_can_see", "known_limits"),
            ) {
                BlockingRows(blocking, onOpenKnownLimits)
            }
        }
    }
}
