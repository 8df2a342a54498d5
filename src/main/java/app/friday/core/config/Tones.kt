package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The tones a status may reference, looked up by [ColorRole].
 */
@Serializable
data class Tones(
  val tint: String? = null,
  val soft: String? = null,
  val deep: String? = null,
) {
  /**
   * Any other role, or a tone left unset, gives null.
   */
  fun byRole(role: ColorRole): String? = when (role) {
    ColorRole.Tint -> tint
    ColorRole.Soft -> soft
    ColorRole.Deep -> deep
    else -> null
  }
}
