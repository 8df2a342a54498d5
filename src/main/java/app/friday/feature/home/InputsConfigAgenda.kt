/*
 * Suspend three-argument function that packs config, agenda and the focus flag into a Triple in
 * the same order, without changing them.
 */
package app.friday.feature.home

import app.friday.core.config.FridayConfig
import app.friday.core.model.Agenda

object InputsConfigAgenda : suspend (FridayConfig, Agenda, Boolean) -> Triple<FridayConfig, Agenda, Boolean> {
    override suspend fun invoke(
        config: FridayConfig,
        agenda: Agenda,
        focusAllowed: Boolean,
    ): Triple<FridayConfig, Agenda, Boolean> = Triple(config, agenda, focusAllowed)
}
