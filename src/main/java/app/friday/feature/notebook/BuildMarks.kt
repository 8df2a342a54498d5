package app.friday.feature.notebook

import java.time.LocalDate

/**
 * Сборка карты [DayMark] по дням вызовом [build].
 */
internal suspend fun buildMarks(
    build: () -> Map<LocalDate, DayMark>,
): Map<LocalDate, DayMark> = build()
