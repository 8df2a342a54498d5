package app.friday.feature.home

/** The two bare-state affordances the body offers. */
enum class BareAction { AddTask, PlanTomorrow }
