package app.friday.feature.talk

/** Where a scroll-to-item request should land. */
internal enum class ScrollTarget { Checkin, Newest }
