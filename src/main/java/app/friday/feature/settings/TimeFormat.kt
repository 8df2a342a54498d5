package app.friday.feature.settings

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** 24-hour field, the persisted form. */
fun parseStoredTime(text: String?): LocalTime? = text?.let { runCatching { LocalTime.parse(it) }.getOrNull() }

/**
 * Locale.ROOT keeps ASCII digits on any device locale, so parseStoredTime reads it back; 7:05
 * stores as "07:05".
 */
fun LocalTime.toStoredText(): String = String.format(Locale.ROOT, "%02d:%02d", hour, minute)

/** Rendered in 12- or 24-hour form as asked; storage stays 24-hour. */
fun formatSettingTime(
    time: LocalTime,
    use24Hour: Boolean,
    locale: Locale = Locale.getDefault(),
): String = DateTimeFormatter.ofPattern(if (use24Hour) "HH:mm" else "h:mm a", locale).format(time)
