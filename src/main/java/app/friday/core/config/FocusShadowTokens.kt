/*
 * Serializable shadow settings in dp; each default applies whenever decoded input leaves its key
 * out.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class FocusShadowTokens(
    val color: String = "#060E08D2",
    val dxDp: Double = -20.31,
    val halfWidthDp: Double = 66.0,
    val topDp: Double = -6.1,
    val bottomDp: Double = 7.63,
    val blurDp: Double = 4.58,
)
