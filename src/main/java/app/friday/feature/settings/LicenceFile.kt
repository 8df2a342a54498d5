/*
 * Wraps the library licence entries into one serializable list.
 */
package app.friday.feature.settings

import kotlinx.serialization.Serializable

@Serializable
data class LicenceFile(val libraries: List<LibraryLicence>)
