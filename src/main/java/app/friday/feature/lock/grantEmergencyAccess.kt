package app.friday.feature.lock

import app.friday.core.blocker.Blocker

/** Grants an emergency open of [packageName] for [reason], reporting whether the blocker returned a grant. */
internal suspend fun grantEmergencyAccess(blocker: Blocker, packageName: String, reason: String): Boolean =
    blocker.grantEmergency(packageName, reason) != null
