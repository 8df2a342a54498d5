package app.friday.feature.home

// Where the paws are right now.
data class PawsAt(val left: Int, val line: Int, val perch: Perch?, val covered: Boolean)
