package app.friday.feature.lock

import app.friday.core.blocker.Blocker

/** Grants an emergency open of [packageName] for [reason], reporting whether the blocker returned a grant. */
internal suspend fun grantEmergencyAccess(blocker: Blocker, packageName: String, reason: String): Boolean =
    blocker.grantEmergency(packageName, reason) != null

/** The hold's grant step: asks the blocker for an emergency pass when the hold completes. */
internal fun grantPassPrompt(blocker: Blocker, packageName: String, reason: String): suspend () -> Boolean =
    { grantEmergencyAccess(blocker, packageName, reason) }
