package app.friday.feature.notebook

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.ScenePalette
import app.friday.feature.talk.userWords
import app.friday.feature.tasks.PageLook

private val Side = 24.dp
/**
 * Trim.None keeps the full 30sp height on the first and last lines too, so every line has the same
 * height.
 */
private val PageStyle = FridayType.body.userWords().copy(
    lineHeight = 30.sp,
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None,
    ),
)
private val DateStyle = FridayType.title.copy(fontSize = 46.sp, lineHeight = 48.sp)
private const val RULE_ALPHA = 0.18f
private const val MARK_ALPHA = 0.5f
private const val MARK_ON_ALPHA = 0.14f
private val HeadGap = 12.dp
private val ClipWidth = 12.dp
private val ClipHeight = 24.dp
private val ClipStroke = 2.2.dp
private val ClipInset = 16.dp
private val PlainWriterPadding = PaddingValues(start = Side, top = 8.dp, end = Side, bottom = 24.dp)
private val BarEnd = 16.dp
private val TrashSize = 22.dp
private val CursorRoom = 16.dp

const val DELETE_BUTTON_TAG = "notebook-delete-page"

/**
 * The day notebook's date page. The page text lives in an editor state that is reset
 * whenever the day, the editing flag or the load state changes; the mark tools are only
 * offered while editing.
 */
@Composable
fun DayPageScreen(
    page: PageUi,
    faces: FaceSource,
    actions: PageActions,
    onCall: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    look: PageLook? = null,
    pane: DayPane? = null,
    sheetOutside: Boolean = pane != null,
    local: DayLocal = DayLocal(),
) {
    // Without a pane, back always goes to onBack. In a pane, back is only taken while editing, to
    // stop writing. Otherwise it falls through.
    when (pane) {
        null -> BackHandler(onBack = actions.onBack)
        else -> BackHandler(
            enabled = page.editing,
            onBack = pane.onStopWriting,
        )
    }
    // Editor state is rebuilt only when the day, the editing flag or the load state changes, with
    // the cursor at the end of the text. Changes to page.text alone do not reset it, so echoed
    // text never moves the cursor.
    val editor = remember(page.day, page.editing, page.load) {
        mutableStateOf(TextFieldValue(page.text, TextRange(page.text.length)))
    }
    val onChange: (TextFieldValue) -> Unit = remember(actions, editor) {
        { next -> onTextChanged(actions, editor, next) }
    }
    // A mark edit whose result does not fit is dropped whole rather than clipped, so the toggle
    // does nothing.
    val mark: (TextFieldValue) -> Unit = remember(onChange) {
        { candidate -> if (PageMarks.fits(candidate.text)) onChange(candidate) }
    }
    val current = readValue(editor)
    // Mark tools are null unless editing.
    val tools = if (page.editing) {
        val toggleBullet = remember(mark, editor) { { toggleBulletMark(mark, editor) } }
        val toggleNumber = remember(mark, editor) { { toggleNumberMark(mark, editor) } }
        val toggleBold = remember(mark, editor) { { toggleBoldMark(mark, editor) } }
        val toggleItalic = remember(mark, editor) { { toggleItalicMark(mark, editor) } }
        MarkTools(
            toggleBullet = toggleBullet,
            toggleNumber = toggleNumber,
            toggleBold = toggleBold,
            toggleItalic = toggleItalic,
            bulletActive = PageMarks.inBullet(current),
            numberActive = PageMarks.inNumber(current),
            boldActive = PageMarks.inBold(current),
            italicActive = PageMarks.inItalic(current),
        )
    } else null
    val paper = rememberDayPaper(look, faces.config)
    val writing = Writing(current, onChange, tools)
    // The sheet palette only applies when the look has painted paper.
    ScenePalette(if (paper != null) look?.palettes?.sheet else null) {
        DayPageContent(
            modifier = modifier,
            look = look,
            paper = paper,
            page = page,
            faces = faces,
            writing = writing,
            actions = actions,
            onCall = onCall,
            onRetry = onRetry,
            pane = pane,
            local = local,
            sheetOutside = sheetOutside,
        )
    }
}

private val BandRadius = 16.dp
private const val PAINTED_FILL = 0.12f
private const val PLAIN_FILL = 0.07f
private val ArrowInset = 12.dp

private fun readValue(editor: MutableState<TextFieldValue>): TextFieldValue = editor.value

private fun writeValue(editor: MutableState<TextFieldValue>, value: TextFieldValue) { editor.value = value }

private fun onTextChanged(actions: PageActions, editor: MutableState<TextFieldValue>, next: TextFieldValue) {
    val clipped = PageMarks.clip(next.text)
    // Text over the limit is clipped and the cursor moves to its end. Within the limit, the
    // selection is kept as typed.
    val capped = if (clipped != next.text) {
        next.copy(text = clipped, selection = TextRange(clipped.length))
    } else next
    writeValue(editor, capped)
    // Reports the stored value, so callers always see the clipped text.
    actions.onText(readValue(editor).text)
}

private fun toggleBulletMark(mark: (TextFieldValue) -> Unit, editor: MutableState<TextFieldValue>) {
    mark(PageMarks.toggleBullet(readValue(editor)))
}

private fun toggleNumberMark(mark: (TextFieldValue) -> Unit, editor: MutableState<TextFieldValue>) {
    mark(PageMarks.toggleNumber(readValue(editor)))
}
