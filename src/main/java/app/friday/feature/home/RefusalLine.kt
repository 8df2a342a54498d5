package app.friday.feature.home

import android.content.Context

import app.friday.core.workui.WorkWords
import app.friday.domain.work.Refusal

/**
 * The toast for a write the server refused, in the shared work words; null for a silent refusal,
 * which home leaves unsaid.
 */
internal fun refusalLine(context: Context, refusal: Refusal): String? =
    WorkWords.refusal(context.resources, refusal.kind)
