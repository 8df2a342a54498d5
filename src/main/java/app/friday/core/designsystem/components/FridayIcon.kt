/*
 * Holds each drawable icon as SVG path data laid out on a 24-unit grid. FridayGlyph parses an
 * entry's path once per icon, scales the grid by the canvas' smaller side divided by 24, and
 * strokes it with round caps and joins. Coordinates are meant to stay within 0–24 so the drawing
 * fits the square canvas.
 */
package app.friday.core.designsystem.components

/**
 * Every icon Friday can draw, as SVG path data on a 24-unit grid; the renderer
 * scales them to the requested size.
 */
enum class FridayIcon(val path: String) {
    /**
     * Two half-circle arcs of radius 6.5 starting at (17.5, 11) close a circle centred on (11,
     * 11), and the final segment runs from (16, 16) to (20, 20).
     */
    Search("M17.5 11a6.5 6.5 0 1 1-13 0a6.5 6.5 0 1 1 13 0M16 16l4 4"),
    Back("M15 5l-7 7 7 7"),
    Arrow("M5 12h14M13 6l6 6-6 6"),
    Chevron("M9.5 6l6 6-6 6"),
    Chat("M5 18l1.2-3.2A7 7 0 1 1 9 18.5z"),
    /**
     * The joined piece begins with M, so it starts a new subpath after the closed outline.
     */
    Todo("M8 4h8a4 4 0 0 1 4 4v8a4 4 0 0 1-4 4H8a4 4 0 0 1-4-4V8a4 4 0 0 1 4-4z" +
        "M8.5 12.5l2.5 2.5 4.5-5"),
    Goal("M20 12a8 8 0 1 1-16 0a8 8 0 1 1 16 0M16.5 12a4.5 4.5 0 1 1-9 0a4.5 4.5 0 1 1 9 0" +
        "M13 12a1 1 0 1 1-2 0a1 1 0 1 1 2 0"),
    /**
     * The trailing space before the split keeps "2" and "0" apart; without it they would parse as
     * 20.
     */
    Focus("M4 9V6a2 2 0 0 1 2-2h3M15 4h3a2 2 0 0 1 2 2v3M20 15v3a2 2 0 0 1-2 2h-3M9 20H6a2 2 0 " +
        "0 1-2-2v-3M15 12a3 3 0 1 1-6 0a3 3 0 1 1 6 0"),
    Screen("M9.5 3h5A2.5 2.5 0 0 1 17 5.5v13a2.5 2.5 0 0 1-2.5 2.5h-5A2.5 2.5 0 0 1 7 18.5v-13A2.5 " +
        "2.5 0 0 1 9.5 3zM11 18h2"),
    Book("M6 4h11a1 1 0 0 1 1 1v15H7a2 2 0 0 1-2-2V5a1 1 0 0 1 1-1zM5 18a2 2 0 0 1 2-2h11"),
    You("M15.5 8.5a3.5 3.5 0 1 1-7 0a3.5 3.5 0 1 1 7 0M5 20a7 7 0 0 1 14 0"),
    Day("M15.5 12a3.5 3.5 0 1 1-7 0a3.5 3.5 0 1 1 7 0M12 3v2M12 19v2M3 12h2M19 12h2M5.6 5.6l1.4 " +
        "1.4M17 17l1.4 1.4M5.6 18.4L7 17M17 7l1.4-1.4"),
    Looks("M12 3a9 9 0 1 0 0 18c1 0 1.6-.8 1.2-1.7-.5-1.1.3-2.3 1.5-2.3H17a4 4 0 0 0 4-4c0-5.5-4" +
        "-10-9-10zM8.5 11a1 1 0 1 1-2 0a1 1 0 1 1 2 0M11.5 7a1 1 0 1 1-2 0a1 1 0 1 1 2 0M16 " +
        "7.5a1 1 0 1 1-2 0a1 1 0 1 1 2 0"),
    Home("M4 11l8-7 8 7v8a1 1 0 0 1-1 1h-4v-5H9v5H5a1 1 0 0 1-1-1z"),
    Lock("M7.5 10.5h9a2.5 2.5 0 0 1 2.5 2.5v5a2.5 2.5 0 0 1-2.5 2.5h-9A2.5 2.5 0 0 1 5 18v-5a2.5 " +
        "2.5 0 0 1 2.5-2.5zM8 10.5V8a4 4 0 0 1 8 0v2.5"),
    Access("M12 3l7 3v5c0 4.5-3 8.5-7 10-4-1.5-7-5.5-7-10V6z"),
    Info("M20 12a8 8 0 1 1-16 0a8 8 0 1 1 16 0M12 11v5.5M12 7.8v.4"),
    Code("M8.5 7.5L4 12l4.5 4.5M15.5 7.5L20 12l-4.5 4.5"),
    Trash("M4.5 7h15M9.5 7V5.5a1.5 1.5 0 0 1 1.5-1.5h2a1.5 1.5 0 0 1 1.5 1.5V7M6.5 7l.8 11.6a1.5 " +
        "1.5 0 0 0 1.5 1.4h6.4a1.5 1.5 0 0 0 1.5-1.4L17.5 7M10.5 11v5M13.5 11v5"),
}
