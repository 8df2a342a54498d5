package app.friday.feature.talk

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathParser

/**
 * The ledger's hand-drawn glyphs, each an SVG path `d` string drawn with
 * round strokes (2 units wide unless given).
 *
 * Rendered via [drawGlyph], which uses the [path] parsed once from `d`.
 *
 * @property box the `d` path's coordinate space — 16 for most glyphs, 20 for
 *   [Up] and [Down], 24 for [Phone] — [drawGlyph] scales by `size.toPx() / box`.
 * @property d SVG path data.
 * @property stroke stroke weight in `box` units.
 */
enum class Glyph(
    val box: Float,
    val d: String,
    val stroke: Float = 2f,
) {
    /** `+` — add/quick-add. */
    Add(16f, "M8 3v10M3 8h10"),

    /** `done` — settle a beat. */
    Done(16f, "M3.5 8.4 6.6 11.4 12.5 5"),

    /** `move` — move a beat onward. */
    Move(16f, "M3 8h9.5M9 4.5 12.5 8 9 11.5"),

    /** `reopen` — reopen a near beat. */
    Reopen(16f, "M4 6.5A4.6 4.6 0 1 1 3.5 9.5M4 3v3.5h3.5"),

    /** `x` — delete the entry. */
    Delete(16f, "M4.5 4.5l7 7M11.5 4.5l-7 7"),

    /** Group chevron. */
    Chevron(16f, "M6 3.5 10.5 8 6 12.5"),

    /** Up arrow. */
    Up(20f, "M10 16V4M4.5 9.5 10 4l5.5 5.5", 2.2f),

    /** Down arrow (mirror of [Up]). */
    Down(20f, "M10 4v12M4.5 10.5 10 16l5.5-5.5", 2.2f),

    /**
     * Handset — Call action. 24×24 phone body.
     */
    Phone(
        24f,
        "M5 4h4l2 5-2.5 1.5a11 11 0 0 0 5 5L15 13l5 2v4a2 2 0 0 1-2 2A16"
            + " 16 0 0 1 3 6a2 2 0 0 1 2-2",
    ),

    /**
     * Plan glyph — a rounded page with two short lines.
     */
    Plan(
        16f,
        "M4.5 2.5h7A2.5 2.5 0 0 1 14 5v6a2.5 2.5 0 0 1-2.5 2.5h-7A2.5 2.5 0 0 1 2 11V5a2.5 2.5 0 0 1 2.5-2.5ZM5 6.5h6M5 9.5h4",
        1.8f,
    ),

    /**
     * Calendar glyph — body rect, header line and two tabs.
     */
    Calendar(
        16f,
        "M4.5 3h7A2.5 2.5 0 0 1 14 5.5v6a2.5 2.5 0 0 1-2.5 2.5h-7A2.5 2.5 0 0 1 2 11.5v-6A2.5 2.5 0 0 1 4.5 3ZM2.5 6.5h11M5.5 1.8v2.6M10.5 1.8v2.6",
        1.8f,
    ),

    /** Down chevron. */
    ChevronDown(16f, "M3.5 6 8 10.5 12.5 6"),

    /** Checkmark. */
    Tick(16f, "M3.5 8.4 6.6 11.4 12.5 5", 2.6f),

    /** Pen. */
    Pen(
        16f,
        "M3 13l.8-3.2L10.6 3a1.4 1.4 0 0 1 2 0l.4.4a1.4 1.4 0 0 1 0 2L6.2 12.2 3 13ZM9.5 4.2l2.3 2.3",
        1.6f,
    ),

    /** Page with three lines. */
    Page(16f, "M3.5 4.5h9M3.5 8h9M3.5 11.5h6", 1.8f),
    /**
     * Each box must match its d string's coordinate space, because drawGlyph divides the target
     * size by it to get the scale.
     */
    ;

    /** [d] parsed into a [Path] on first use. */
    val path: Path by lazy(LazyThreadSafetyMode.NONE) {
        PathParser().parsePathString(d).toPath()
    }
}
