package app.friday.core.designsystem

/**
 * The layout shape of a window: [Phone] below [WindowClass.MEDIUM_FROM] wide, [LandscapeWide]
 * from [WindowClass.EXPANDED_FROM] when wider than tall, otherwise [PortraitWide].
 */
enum class WindowKind {
    Phone,
    PortraitWide,
    LandscapeWide;

    val wide: Boolean get() = this != Phone

    companion object {
        fun of(widthDp: Float, heightDp: Float): WindowKind = when {
            widthDp < WindowClass.MEDIUM_FROM -> Phone
            // A window at least 840 wide that is square or taller, such as 900 by 900, counts as
            // PortraitWide.
            widthDp >= WindowClass.EXPANDED_FROM && widthDp > heightDp -> LandscapeWide
            else -> PortraitWide
        }
    }
}
