/*
 * Three buckets for when something was done: today, yesterday or earlier.
 */
package app.friday.feature.tasks

enum class DoneDay {
    Today,
    Yesterday,
    Earlier,
}
