/*
 * Lists the five sections a task row can belong to, in declared order.
 */
package app.friday.feature.tasks

enum class Section { Today, Done, Anytime, Later, Repeats }
