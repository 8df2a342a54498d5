package app.friday.feature.focus.screen

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathParser

/**
 * The switch/row glyphs, as path data on a 24×24 viewBox, each parsed once into a [Path].
 */
enum class Glyph(
    vararg segments: String,
) {
    /** Bell. */
    Bell("M6 8a6 6 0 0 1 12 0c0 7 3 9 3 9H3s3-2 3-9", "M10.3 21a1.94 1.94 0 0 0 3.4 0"),

    /** Phone. */
    Phone("M22 16.92v3a2 2 0 0 1-2.18 2 19.79 19.79 0 0 1-8.63-3.07 19.5 19.5 0 0 1-6-6 19.79 19.79 0 0 1-3.07-8.67A2 2 0 0 1 4.11 2h3a2 2 0 0 1 2 1.72 12.84 12.84 0 0 0 .7 2.81 2 2 0 0 1-.45 2.11L8.09 9.91a16 16 0 0 0 6 6l1.27-1.27a2 2 0 0 1 2.11-.45 12.84 12.84 0 0 0 2.81.7A2 2 0 0 1 22 16.92z"),

    /* Grid app icon: a 2×2 lattice of rounded squares. */
    Grid(
        rect(3.5f, 3.5f, 7f, 7f, 1.6f), rect(13.5f, 3.5f, 7f, 7f, 1.6f),
        rect(3.5f, 13.5f, 7f, 7f, 1.6f), rect(13.5f, 13.5f, 7f, 7f, 1.6f),
    ),

    /** Lock. */
    Lock(rect(4.5f, 10.5f, 15f, 10.5f, 2.4f), "M8 10.5V7a4 4 0 0 1 8 0v3.5"),

    /** Leaf. */
    @Suppress("ktlint:standard:max-line-length")
    Leaf(
        "M11 20A7 7 0 0 1 9.8 6.1C15.5 5 17 4.48 19 2c1 2 2 4.18 2 8 0 5.5-4.78 10-10 10Z", "M2 21c0-3 1.85-5.36 5.08-6C9.5 14.52 12 13 13 12",
    ),

    /** Delete-left. */
    Delete("M21 5H9l-6 7 6 7h12a1 1 0 0 0 1-1V6a1 1 0 0 0-1-1z", "M17 9l-6 6M11 9l6 6"),

    /** Confirm tick. */
    Tick("M20 6L9 17l-5-5"),

    /** Search mark. */
    Search(circle(11f, 11f, 7.5f), "M21 21l-4.6-4.6");

    /** The glyph's identity path, parsed once. */
    val path = Path().apply {
        // Runs once per constant when the enum is first loaded. Every segment, whether literal
        // path data or built by rect or circle, is added into the same Path, so the glyph draws as
        // one shape.
        segments.forEach { d -> addPath(PathParser().parsePathString(d).toPath()) }
    }

    /** The slash drawn over the glyph, for the glyphs that have one. */
    val slash: Path?
        get() = when (this) {
            // Only Bell and Phone have a slash. Every other glyph gives null, so no slash is drawn
            // over it.
            Bell -> SLASH_BELL
            Phone -> SLASH_PHONE
            else -> null
        }
}
