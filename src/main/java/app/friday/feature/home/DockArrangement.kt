package app.friday.feature.home

/** How apps sit along the dock row. */
enum class DockArrangement { Spread, Gaps }
