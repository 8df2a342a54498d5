package app.friday.feature.home

import app.friday.core.common.Greetings
import app.friday.core.config.MoodPresence
import app.friday.core.config.Template
import java.time.LocalTime

/**
 * Home's lead line for the mood: its lead template with `{greeting}` and `{name}` filled in.
 *
 * When there is no name, or the line already says it, the plain template is used instead
 * (the mood's own plain lead, or the lead with the name taken out).
 *
 * Without a lead, returns the mood's tag, or an empty string when there is none.
 */
fun homeLead(mood: MoodPresence?, name: String?, line: String, at: LocalTime): String {
    // A null mood and a mood without a tag both yield an empty string.
    val lead = mood?.lead ?: return mood?.tag.orEmpty()
    // Trimmed, so a blank name counts as none and the whole-word check sees no padding.
    val named = name?.trim().orEmpty()
    // Never double a name the line already prints; never fill `{name}` when there is none.
    val plain = named.isEmpty() || says(line, named)
    val template = if (plain) mood.leadPlain ?: Template.withoutName(lead) else lead
    return template.replace("{greeting}", greeting(at)).replace("{name}", named)
}

/** The greeting word for the time of day. */
fun greeting(at: LocalTime): String =
  when (at.hour) {
    in 0..4 -> "Hello"
    in 5..11 -> "Morning"
    in 12..16 -> "Afternoon"
    else -> "Evening"
  }

/** True when the line says the name as a whole word. */
private fun says(line: String, name: String): Boolean =
  Regex("(?<![\\p{L}\\p{N}])${Regex.escape(name)}(?![\\p{L}\\p{N}])", RegexOption.IGNORE_CASE)
    .containsMatchIn(line)

/**
 * The line with its leading greeting removed. The line is returned as it came when there
 * is no greeting in front, nothing follows it, or the line's ref starts inside the greeting.
 */
fun withoutGreeting(line: SpeechLine, name: String? = null): SpeechLine {
  // A non-positive end means no greeting; cutting at the full length then leaves nothing after it,
  // so the line is kept.
  val cut = Greetings.openingEnd(line.text, name).takeIf { it > 0 } ?: line.text.length
  // The ref indexes the full line; once the greeting is cut, its bounds shift with it.
  val keep = cut >= line.text.length || (line.hasRef && line.refStart < cut)
  val text = line.text.substring(cut)
  return when {
    keep -> line
    // The ref moves left by the cut: cutting 9 characters turns 12..17 into 3..8.
    line.hasRef -> SpeechLine(text, line.refStart - cut, line.refEnd - cut)
    else -> SpeechLine(text)
  }
}

/**
 * Rewrites every numeric `H:MM` clock time in the text in 12-hour form, unless the user
 * reads a 24-hour clock.
 */
fun localClockTimes(text: String, use24Hour: Boolean): String {
  if (use24Hour) return text
  // The pattern skips times followed by AM or PM, so prose already in 12-hour form is not
  // rewritten.
  return ClockTime.replace(text) { match ->
    // `[01]?\d|2[0-3]` admits only 00..23; minutes cannot overflow 59.
    formatClockTime(LocalTime.of(match.groupValues[1].toInt(), match.groupValues[2].toInt()), false)
  }
}

/** The numeric clock times the text contains, in written order. */
fun clockTimes(text: String): List<LocalTime> =
  ClockTime.findAll(text).map { LocalTime.of(it.groupValues[1].toInt(), it.groupValues[2].toInt()) }.toList()

/** Numeric `H:MM` not embedded in a longer digit-colon run, and not 12h AM/PM prose. */
private val ClockTime = Regex("(?<![\\d:])([01]?\\d|2[0-3]):([0-5]\\d)(?![\\d:])(?!\\s*[AaPp]\\.?\\s?[Mm](?![\\p{L}\\p{N}]))")
