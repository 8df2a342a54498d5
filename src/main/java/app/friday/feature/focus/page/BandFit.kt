package app.friday.feature.focus.page

/** How the plate meets the page. */
enum class BandFit { Phone, Across, Panel }
