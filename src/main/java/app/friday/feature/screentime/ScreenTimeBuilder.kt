/*
 * Turns a usage snapshot and the user's selection into a display model for a screen-time screen.
 * buildScreenTimeUi pads the stored days to a fixed week ending today and builds one bar per day.
 * It takes either the week's per-app totals or the selected day's apps, ranks the apps that were
 * used, and lists labelled apps with no use in the range. Only the expanded row gets a detail
 * panel, with an hourly or a daily strip, four facts and an optional share note. Apps are matched
 * across days, labels and selection by the "serial:package" key, and the model is finished by
 * decorateBlock and withBlocking.
 */
package app.friday.feature.screentime

import android.content.res.Resources
import app.friday.core.model.AppUsage
import app.friday.core.model.DayUsage
import app.friday.core.usage.UsageAccessState
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.roundToInt

private const val MS_PER_MINUTE = 60_000L

private const val MINUTES_PER_HOUR = 60
/**
 * Series, dates and bars are all indexed 0 to DAYS - 1, oldest first, so index DAYS - 1 always
 * means today.
 */
private const val DAYS = 7


/** Minutes of use an app needs in the range before its detail gets a share note. */
private const val NOTE_MIN_MINUTES = 20

/** Scales a fraction to a percentage. */
private const val PERCENT = 100.0

/** "3h 20m"-style duration. Below an hour it reads "42m", never "0h 42m". */
fun formatDuration(minutes: Int): String =
    if (minutes >= MINUTES_PER_HOUR) {
        "${minutes / MINUTES_PER_HOUR}h ${(minutes % MINUTES_PER_HOUR).toString().padStart(2, '0')}m"
    } else {
        "${minutes}m"
    }

/**
 * A nonzero sliver that rounds to zero minutes is shown as [lessThanMinute], not "0m".
 * Pure zero and whole minutes go through [formatDuration].
 */
private fun formatUsage(ms: Long, lessThanMinute: String): String = when {
    // Whole minutes are truncated, not rounded: 119_999 ms gives 1 minute, so "1m", and 200
    // minutes reads "3h 20m" while 65 reads "1h 05m" because of the zero padding.
    ms >= MS_PER_MINUTE -> formatDuration((ms / MS_PER_MINUTE).toInt())
    // Anything from 1 to 59_999 ms gets the less-than-a-minute wording, while zero and negative
    // values fall through to "0m".
    ms > 0 -> lessThanMinute
    else -> formatDuration(0)
}

/**
 * The key is the identity used for labels, row expansion, week roll-ups and strip lookups; serial
 * 0 with "com.x" gives "0:com.x".
 */
fun appKey(userSerial: Long, packageName: String) = "$userSerial:$packageName"

/**
 * Last-resort label for a package with no resolved one: the last dotted segment of the package
 * name with its first letter titlecased.
 */
fun fallbackLabel(packageName: String): String {
    // With no dot the whole name is kept; "com.example.maps" gives "maps" and then "Maps".
    val tail = packageName.substringAfterLast('.')
    return tail.replaceFirstChar { it.titlecase() }
}

/** Builds the display-ready model. Pure — no I/O beyond resolving wording from [resources]. */
fun buildScreenTimeUi(
    data: ScreenTimeData,
    selection: Selection,
    budgetMinutes: Int,
    resources: Resources,
    locale: Locale = Locale.getDefault(),
): ScreenTimeUi {
    val snap = data.snapshot
    // Today is taken from data.now in data.zone, so the zone decides which epoch days make up the
    // week.
    val todayDate = data.now.atZone(data.zone).toLocalDate()

    // Always seven days, oldest first, ending today.
    val series = paddedWeek(snap.week, todayDate)
    // Index i is today minus (6 - i) days, so index 0 is six days ago, matching paddedWeek's
    // order.
    val dates = (0 until DAYS).map { todayDate.minusDays((DAYS - 1 - it).toLong()) }
    // An out-of-range selection is clamped to the nearest end, so day 9 reads as today (6) and -2
    // as the oldest day (0).
    val selectedDay = selection.day.coerceIn(0, DAYS - 1)
    val isWeek = selection.mode == RangeMode.Week
    val lessThanOneMinute = resources.getString(R.string.st_less_than_minute)

    // Bars mark a selected day only in day mode, so the week view highlights none.
    val bars = buildBars(series, dates, budgetMinutes, dayMode = !isWeek, selectedDay, resources, locale)

    // The apps of the chosen range: the week's rolled-up totals, or the selected day's own apps.
    val shown = if (isWeek) weekTotals(series)
                else series[selectedDay].apps.associateBy { appKey(it.userSerial, it.packageName) }
    // In week mode the total is the sum of the seven days' totalMs, not a sum over the shown apps.
    val rangeTotalMs = if (isWeek) series.sumOf { it.totalMs } else series[selectedDay].totalMs

    // Apps with zero active time are dropped here, and ties on time are ordered by lowercased
    // label so the order stays stable.
    val usedRows = shown.values.filter { it.activeMs > 0 }
        .sortedWith(compareByDescending<AppUsage> { it.activeMs }
            .thenBy { data.labelOf(it).lowercase(locale) })

    // The bar is scaled to the busiest row in the view.
    val maxMs = usedRows.firstOrNull()?.activeMs?.coerceAtLeast(1L) ?: 1L

    // Each app's total over the whole week, whatever the range.
    val weekMs = series.flatMap { it.apps }.groupBy { appKey(it.userSerial, it.packageName) }
        .mapValues { (_, apps) -> apps.sumOf { it.activeMs } }

    // Labelled apps with no use in the range, in alphabetical order.
    val usedKeysSet = usedRows.map { appKey(it.userSerial, it.packageName) }.toSet()
    // Labelled apps missing from the used rows land here, including those present with zero time,
    // while unlabelled unused apps appear nowhere.
    val inactive = data.labels.entries.filter { it.key !in usedKeysSet }
        .sortedBy { it.value.lowercase(locale) }
        .map { (key, label) ->
            AppRowUi(
                key = key,
                name = label,
                time = resources.getString(R.string.st_none),
                fraction = 0f,
                expanded = selection.expanded == key,
                detail = null,
                description = label,
            )
        }

    // Used and unused rows both pass through decorateBlock, with todayDetail true only for today
    // in day mode and usedMs null in week mode, or the day's active time (0 if absent).
    return ScreenTimeUi(
        mode = selection.mode,
        label = rangeLabel(isWeek, selectedDay, dates, locale, resources),
        total = formatDuration((rangeTotalMs / MS_PER_MINUTE).toInt()),
        bars = bars,
        budgetMinutes = budgetMinutes,
        budgetLabel = budgetText(budgetMinutes, resources),
        used = usedRows.map { buildRow(data, lessThanOneMinute, selection, maxMs, isWeek, selectedDay, series, dates, weekMs, rangeTotalMs, resources, locale, it) }
            .map { decorateBlock(it, data, todayDetail = !isWeek && selectedDay == DAYS - 1,
                    usedMs = if (isWeek) null else shown[it.key]?.activeMs ?: 0L) },
        unused = inactive.map { decorateBlock(it, data, todayDetail = !isWeek && selectedDay == DAYS - 1,
                    usedMs = if (isWeek) null else shown[it.key]?.activeMs ?: 0L) },
        unusedLabel = resources.getString(when {
            // The week wording wins over any day index, since selectedDay is still set in week
            // mode.
            isWeek -> R.string.st_not_used_week
            selectedDay == DAYS - 1 -> R.string.st_not_used_today
            else -> R.string.st_not_used_day
        }),
        noAccess = snap.access == UsageAccessState.Missing,
    ).withBlocking(data)
}

/**
 * The bar fraction is relative to the busiest row, so 30 minutes beside a 60-minute leader gives
 * 0.5, and the detail is built only for the row whose key matches selection.expanded.
 */
private fun buildRow(
    data: ScreenTimeData,
    lessThanOneMinute: String,
    selection: Selection,
    maxMs: Long,
    isWeek: Boolean,
    selectedDay: Int,
    series: List<DayUsage>,
    dates: List<LocalDate>,
    weekMs: Map<String, Long>,
    rangeTotalMs: Long,
    resources: Resources,
    locale: Locale,
    app: AppUsage,
): AppRowUi {
    val key = appKey(app.userSerial, app.packageName)
    val label = data.labelOf(app)
    val valueText = formatUsage(app.activeMs, lessThanOneMinute)
    val expanded = selection.expanded == key
    return AppRowUi(
        key = key,
        name = label,
        time = valueText,
        fraction = app.activeMs.toFloat() / maxMs,
        expanded = expanded,
        detail = if (expanded) detail(
            app, key, isWeek, selectedDay, series, dates, weekMs[key] ?: 0L,
            rangeTotalMs, data, resources, locale,
        ) else null,
        description = resources.getString(R.string.st_row_description, label, valueText),
    )
}

/**
 * Minutes are truncated per day, and the value label shows hours to one decimal in the locale's
 * format, so 90 minutes gives "1.5h".
 */
private fun buildBars(
    series: List<DayUsage>,
    dates: List<LocalDate>,
    budgetMinutes: Int,
    dayMode: Boolean,
    selectedDay: Int,
    resources: Resources,
    locale: Locale,
): List<BarUi> = dates.mapIndexed { i, date ->
    val minutes = (series[i].totalMs / MS_PER_MINUTE).toInt()
    // The comparison is strict, so a day exactly at the budget is not flagged as over.
    val over = minutes > budgetMinutes
    val full = date.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
    BarUi(
        letter = date.dayOfWeek.getDisplayName(TextStyle.NARROW, locale),
        minutes = minutes,
        valueLabel = "%.1fh".format(locale, minutes / 60.0),
        over = over,
        today = i == DAYS - 1,
        selected = dayMode && i == selectedDay,
        description = buildString {
            append(full).append(", ").append(formatDuration(minutes))
            if (over) append(", ").append(resources.getString(R.string.st_over_budget))
        },
    )
}

/**
 * Budgets in whole hours use the hours wording, 120 giving 2, while 90 uses the minutes wording; a
 * budget of 0 also takes the hours path.
 */
private fun budgetText(budgetMinutes: Int, resources: Resources) =
    if (budgetMinutes % MINUTES_PER_HOUR == 0) resources.getString(R.string.st_budget_hours, budgetMinutes / MINUTES_PER_HOUR)
    else resources.getString(R.string.st_budget_minutes, budgetMinutes)

/**
 * Week mode shows the first and last dates as "d MMM", today gets its own word, and any other day
 * gets the weekday name and date.
 */
private fun rangeLabel(isWeek: Boolean, selectedDay: Int, dates: List<LocalDate>, locale: Locale, resources: Resources): String {
    val fmt = DateTimeFormatter.ofPattern("d MMM", locale)
    return when {
        isWeek -> resources.getString(R.string.st_last_7_days, fmt.format(dates.first()), fmt.format(dates.last()))
        selectedDay == DAYS - 1 -> resources.getString(R.string.st_today)
        else -> DateTimeFormatter.ofPattern("EEEE d MMM", locale).format(dates[selectedDay])
    }
}

/** The resolved label for an app, else one derived from its package name. */
private fun ScreenTimeData.labelOf(app: AppUsage) =
    labels[appKey(app.userSerial, app.packageName)] ?: fallbackLabel(app.packageName)

/** Always seven entries, oldest first — empty days where the store had nothing to say. */
private fun paddedWeek(week: List<DayUsage>, today: LocalDate): List<DayUsage> {
    // If two entries share an epochDay, associateBy keeps the later one.
    val byDay = week.associateBy { it.epochDay }
    return (0 until DAYS).map { i ->
        val day = today.minusDays((DAYS - 1 - i).toLong()).toEpochDay()
        // Days with no stored entry become empty days, and entries outside the seven days are
        // ignored.
        byDay[day] ?: DayUsage.empty(day)
    }
}

/**
 * Identity is the user-qualified key, never the package: the same package under the owner and
 * Work profile are two [AppUsage]s and roll up as two apps.
 */
private fun weekTotals(week: List<DayUsage>): Map<String, AppUsage> {
    // A linked map keeps apps in first-seen order, oldest day first.
    val out = linkedMapOf<String, AppUsage>()
    for (day in week) for (app in day.apps) {
        val key = appKey(app.userSerial, app.packageName)
        // The first sighting is stored as is; later ones add active time, opens and each of the 24
        // hourly seconds, and keep the larger longest session, so every hourSeconds list needs at
        // least 24 entries here.
        out[key] = out[key]?.let { prev ->
            prev.copy(
                activeMs = prev.activeMs + app.activeMs,
                opens = prev.opens + app.opens,
                longestMs = maxOf(prev.longestMs, app.longestMs),
                hourSeconds = List(24) { h -> prev.hourSeconds[h] + app.hourSeconds[h] },
            )
        } ?: app
    }
    return out
}

/**
 * Builds the expanded panel: a daily strip in week mode or an hourly strip in day mode, plus
 * opens, longest session, daily average, share and an optional note.
 */
private fun detail(
    app: AppUsage,
    key: String,
    isWeek: Boolean,
    selectedDay: Int,
    series: List<DayUsage>,
    dates: List<LocalDate>,
    weekTotalMs: Long,
    rangeTotalMs: Long,
    data: ScreenTimeData,
    resources: Resources,
    locale: Locale,
): DetailUi {
    val lessThanOneMinute = resources.getString(R.string.st_less_than_minute)
    val noneText = resources.getString(R.string.st_none)
    val strip = if (isWeek) weekStrip(series, dates, key, resources, locale)
                else hourStrip(app, selectedDay, data, resources)
    // Share is the app's percent of the range total, rounded, e.g. 45 of 180 minutes gives 25; a
    // zero range total gives null, shown as the none text.
    val share = if (rangeTotalMs > 0) (app.activeMs * PERCENT / rangeTotalMs).roundToInt() else null

    return DetailUi(
        caption = strip.caption,
        captionEnd = strip.captionEnd,
        strip = strip.bars,
        axis = strip.axis,
        facts = listOf(
            FactUi(app.opens.toString(), resources.getString(R.string.st_fact_opens)),
            FactUi(
                if (app.longestMs > 0) formatUsage(app.longestMs, lessThanOneMinute) else noneText,
                resources.getString(R.string.st_fact_longest),
            ),
            FactUi(
                formatUsage(weekTotalMs / DAYS, lessThanOneMinute),
                resources.getString(if (isWeek) R.string.st_fact_per_day else R.string.st_fact_avg),
            ),
            FactUi(
                share?.let { "$it%" } ?: noneText,
                resources.getString(if (isWeek) R.string.st_fact_share else R.string.st_fact_of_day),
            ),
        ),
        note = if (share != null && app.activeMs / MS_PER_MINUTE >= NOTE_MIN_MINUTES) {
            // The note appears only when a share exists and the app has at least NOTE_MIN_MINUTES
            // whole minutes in the range; the average fact above always divides the week total by
            // seven, so 7 hours reads "1h 00m".
            resources.getString(if (isWeek) R.string.st_note_of_week else R.string.st_note_of_day, share)
        } else null,
    )
}

/**
 * One bar per day of the week, scaled to the app's busiest day, with that day named in its
 * short form.
 */
private fun weekStrip(
    series: List<DayUsage>,
    dates: List<LocalDate>,
    key: String,
    resources: Resources,
    locale: Locale,
): StripParts {
    // Each day contributes the app's first matching entry, or 0 when the app is absent that day.
    val perDay = series.map { day -> day.apps.firstOrNull { appKey(it.userSerial, it.packageName) == key }?.activeMs ?: 0L }
    // The scale is at least 1 ms, so a week of zeros yields fractions of 0 rather than a division
    // by zero.
    val scale = perDay.maxOrNull()?.coerceAtLeast(1L) ?: 1L
    // indexOf returns the earliest day among equal maxima, so an all-zero week names the oldest
    // day as busiest.
    val busiest = dates[perDay.indexOf(perDay.max())].dayOfWeek.getDisplayName(TextStyle.SHORT, locale)
    return StripParts(
        resources.getString(R.string.st_cap_each_day),
        resources.getString(R.string.st_cap_busiest, busiest),
        perDay.map { StripBarUi(it.toFloat() / scale, empty = it == 0L, now = false) },
        dates.map { it.dayOfWeek.getDisplayName(TextStyle.NARROW, locale) },
    )
}

/** One bar per hour of the day, scaled to the busiest hour; today marks the current hour. */
private fun hourStrip(app: AppUsage, selectedDay: Int, data: ScreenTimeData, resources: Resources): StripParts {
    // A floor of one second keeps an all-zero day at fractions of 0.
    val peak = app.hourSeconds.maxOrNull()?.coerceAtLeast(1) ?: 1
    // Past days get -1, which matches no hour, so only today marks a current hour.
    val nowHour = if (selectedDay == DAYS - 1) data.now.atZone(data.zone).hour else -1
    return StripParts(
        resources.getString(
            if (selectedDay == DAYS - 1) R.string.st_cap_today_by_hour else R.string.st_cap_by_hour
        ),
        "",
        app.hourSeconds.mapIndexed { hour, seconds ->
            StripBarUi(
                fraction = seconds.toFloat() / peak,
                empty = seconds == 0,
                now = hour == nowHour,
            )
        },
        axis = listOf("0", "6", "12", "18", "24"),
    )
}

private fun ScreenTimeUi.withBlocking(data: ScreenTimeData): ScreenTimeUi {
    // getValue throws if any of the listed wording keys is missing from the blocker labels.
    val labels = data.blockerConfig.copy.labels
    return copy(
        blockedCount = data.blocking.rules.size,
        allAppsLabel = labels.getValue("allApps"),
        blockedLabel = blockerText(labels.getValue("blockedTab"), "n" to data.blocking.rules.size.toString()),
        blockedEmptyLabel = labels.getValue("blockedEmpty"),
        setupCardVisible = data.setupCardVisible,
        setupTitle = labels.getValue("onboardingTitle"),
        setupLabel = labels.getValue("setup"),
        notNowLabel = labels.getValue("notNow"),
    )
}
