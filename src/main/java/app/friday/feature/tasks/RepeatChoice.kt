package app.friday.feature.tasks

/** The repeat options a task can take. */
enum class RepeatChoice { Never, Daily, Weekdays, SomeDays, MonthlyOnDay, MonthlyLast }
