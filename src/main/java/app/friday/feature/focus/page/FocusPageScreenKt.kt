package app.friday.feature.focus.page

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.friday.feature.focus.R

// Draws one session row: its title, its time range with an optional deep or
// ended-early tag, and its duration text.
@Composable
@Suppress("LongMethod")
private fun SessionRow(row: FocusRowUi, ui: FocusPageUi, colors: FocusPageColors) {
  val title = row.title ?: stringResource(R.string.focus_just)
  // A null end marks a session still running, so the range reads up to "now" instead of a clock
  // time.
  val end = row.end?.let { clock(it, ui.zone, ui.use24Hour) } ?: stringResource(R.string.focus_page_now)
  var sub = stringResource(R.string.focus_block_time, clock(row.start, ui.zone, ui.use24Hour), end)
  // Deep is applied first and ended-early wraps that result, so a row with both shows the two tags
  // nested in that order.
  if (row.deep) sub = stringResource(R.string.focus_page_tag, sub, stringResource(R.string.focus_page_deep))
  if (row.endedEarly) {
    sub = stringResource(R.string.focus_page_tag, sub, stringResource(R.string.focus_page_ended_early))
  }
  val dur = spanText(row.minutes)
  // Children are emitted as title, sub, duration; sessionRowMeasurePolicy receives them in that
  // order.
  Layout(
    modifier = Modifier
      .fillMaxWidth()
      .semantics(mergeDescendants = true) {}
      .testTag("focusPageRow"),
    measurePolicy = sessionRowMeasurePolicy,
    content = {
      BasicText(
        text = title,
        style = rowTitle.copy(color = colors.ink),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
      BasicText(
        text = sub,
        style = rowSub.copy(color = colors.muted),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
      BasicText(text = dur, style = body15.copy(color = colors.ink))
    },
  )
}
