package app.friday.feature.goals

/** Which button set a goal card shows. */
enum class CardButtons { Reached, Ended, Orphan }
