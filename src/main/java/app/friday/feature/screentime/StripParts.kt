package app.friday.feature.screentime

/** Captions, bars and axis labels of the strip chart. */
internal class StripParts(
    val caption: String,
    val captionEnd: String,
    val bars: List<StripBarUi>,
    val axis: List<String>,
)
