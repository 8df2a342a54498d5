package app.friday.core.designsystem

import androidx.annotation.RawRes

/**
 * One bundled font family's provenance: the [licenseName] and [copyright] it is used under, and
 * [sourceUrl] where the faces came from. [licenseTextRes] is the bundled licence text (a raw
 * resource).
 */
data class FontLicense(
    val name: String,
    val version: String,
    val copyright: String,
    val sourceUrl: String,
    val licenseName: String,
    @param:RawRes val licenseTextRes: Int,
)
