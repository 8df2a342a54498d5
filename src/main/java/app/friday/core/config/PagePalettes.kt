package app.friday.core.config

/**
 * The resolved palettes of a page: one for the header and one for the sheet.
 */
data class PagePalettes(
    val header: ResolvedPalette,
    val sheet: ResolvedPalette,
)
