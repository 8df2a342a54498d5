package app.friday.feature.focus.screen

/**
 * The light a surface is drawn in.
 *
 * @param id the stable name for the light.
 */
enum class FocusLight(val id: String) {
    /**
     * Use `id` as the stable name. It does not follow the constant's name.
     */
    Day("day"),

    Night("night"),
}
