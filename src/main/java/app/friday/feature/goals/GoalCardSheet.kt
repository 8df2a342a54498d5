package app.friday.feature.goals

import androidx.compose.ui.unit.dp

// --- Chip option reveal ---
const val GOAL_PANEL_TAG = "goals-option-panel"
const val COLOUR_SLOT_TAG = "goals-slot-colour"
const val FINISH_SLOT_TAG = "goals-slot-finish"
const val DATE_SLOT_TAG = "goals-slot-date"

// --- Page actions: create and archive ---
const val CREATE_TAG = "goals-create"
const val ARCHIVE_TAG = "goals-archive"

// --- Icon art (24×24 grid, stroke paths) ---
private const val GRID = 24f
private const val STROKE_UNITS = 2.2f
// A tick, and an up arrow.
private const val CHECK_PATH = "M5 12.5l4.5 4.5L19 7.5"
/**
 * The shaft runs at x 12 from y 19 to 5, and the head's relative steps meet it at the tip (12, 5).
 */
private const val UP_PATH = "M12 19V5M6 11l6-6 6 6"
private const val DISABLED_ALPHA = 0.35f
private const val MUTED_ROW_ALPHA = 0.45f
// Placeholder shown in the empty target field.
private const val TARGET_PLACEHOLDER = "120"
private const val PICK_DEFAULT_DAYS = 60L
private const val TITLE_LINES = 3
private val HeadTop = 4.dp
private val HeadGap = 10.dp
private val HeadEnd = 14.dp
private val CardRing = 28.dp
private val CardRingTop = 6.dp
private val NameTop = 4.dp
private val SaveSize = 40.dp
private val SaveGlyph = 20.dp
internal val BinGlyph = 22.dp
private val PressRing = 2.dp
private val CardTop = 8.dp
private val CardBottom = 4.dp
private val BarTop = 10.dp
private val BarBottom = 12.dp
private val FieldsTop = 4.dp
private val FieldsBottom = 8.dp
