package app.friday.feature.home

// Z-indices of the landscape scene's layers; higher paints on top.
private object LandscapeZ {
    const val BEHIND = 1f
    const val HILL = 3f
    const val ROOM = 5f
    /**
     * COVER paints above HILL but below ROOM, whatever the declaration order.
     */
    const val COVER = 4f
    const val PANEL = 7f
    const val DOCK = 6f
    const val CHARACTER = 2f
}
