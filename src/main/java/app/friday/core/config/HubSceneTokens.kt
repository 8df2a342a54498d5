/*
 * Holds serializable hub scene settings. Every field except things defaults to null, so absent
 * keys stay unset, while things defaults to true.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * 大厅场景的素材地址与几项数值参数。
 */
@Serializable
data class HubSceneTokens(
    val art: String? = null,
    val wind: String? = null,
    val tuft: String? = null,
    val sky: String? = null,
    val thingsMix: Double? = null,
    val mist: Double? = null,
    val character: String? = null,
    val things: Boolean = true,
    /** 取值见 [CROP_CENTER]、[CROP_RIGHT] */
    val cropAlign: String? = null,
) {
    /**
     * cropAlign is a plain string, so other values still deserialize.
     */
    companion object {
        const val CROP_CENTER = "center"
        const val CROP_RIGHT = "right"
    }
}
