package app.friday.feature.talk

/** Where a scroll-to-item request should land. */
enum class ScrollTarget { Checkin, Newest }
