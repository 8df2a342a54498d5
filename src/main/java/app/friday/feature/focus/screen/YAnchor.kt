package app.friday.feature.focus.screen

/** What text is vertically aligned by: its centre or its baseline. */
enum class YAnchor { Centre, Baseline }
