package app.friday.domain.plan

/**
 * What the Friday page's callout says right now.
 */
sealed interface PlanCallout {
  /** Today's plan is being drafted. */
  data object Drafting : PlanCallout

  /** A draft stands: its first line is shown. */
  data class Draft(val firstLine: String) : PlanCallout

  /** The block the clock currently stands inside (PlanTimeline's rule). */
  data class Block(val now: BlockNow) : PlanCallout

  /** The evening check-in is open. It only fills in when no gate callout leads. */
  data object Checkin : PlanCallout

  /** Yesterday is still due; outranks the draft callouts. */
  data object YesterdayFirst : PlanCallout
}
