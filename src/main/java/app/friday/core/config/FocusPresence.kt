/*
 * Bundles emergency and switch settings; omitted fields fall back to default instances.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class FocusPresence(
    val emergency: FocusEmergencyConfig = FocusEmergencyConfig(),
    val switches: FocusSwitchesConfig = FocusSwitchesConfig(),
)
