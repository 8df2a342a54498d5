package app.friday.feature.tasks

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.QuietPill

/**
 * The Tasks page's shell: the [PageScaffold] titled Tasks with a way to the goals, and the
 * [summary] as its header lines (nothing until the board has loaded).
 */
@Composable
internal fun TasksPage(
    summary: Summary?,
    mood: MoodId,
    character: CharacterState,
    words: TasksWords,
    onBack: () -> Unit,
    onOpenGoals: () -> Unit,
    look: PageLook? = null,
    list: @Composable (PaddingValues) -> Unit,
) {
    val late = FridayTheme.palette.color(ColorRole.Late)
    PageScaffold(
        title = stringResource(R.string.tasks_nav_tasks),
        backDescription = stringResource(R.string.tasks_a11y_back),
        onBack = onBack,
        character = character,
        trailing = { QuietPill(stringResource(R.string.tasks_nav_goals), onOpenGoals) },
        header = { if (summary != null) HeaderLines(words.line(summary), detail(summary, words, SpanStyle(color = late))) },
        look = look,
        list = list,
    )
}

/** The summary's second line: late (in the late colour), done today and waiting, as there are any. */
private fun detail(summary: Summary, words: TasksWords, lateStyle: SpanStyle): AnnotatedString? {
    val parts = buildList<Pair<String, SpanStyle?>> {
        if (summary.late > 0) add(words.late(summary.late) to lateStyle)
        if (summary.doneToday > 0) add(words.done(summary.doneToday) to null)
        summary.waiting?.let { add(words.waiting(it) to null) }
    }
    if (parts.isEmpty()) return null
    return buildAnnotatedString {
        parts.forEachIndexed { i, (text, style) ->
            if (i > 0) append(" \u00b7 ")
            if (style != null) withStyle(style) { append(text) } else append(text)
        }
    }
}
