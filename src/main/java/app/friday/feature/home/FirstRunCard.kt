package app.friday.feature.home

/**
 * One of the cards walking a new user into the app, in presented order.
 *
 * Presented when their underlying state says so, never in a fixed sequence: [nextFirstRunCard]
 * picks at most one card from the state alone. The order below only breaks a tie between cards
 * that could all be showing at once.
 */
enum class FirstRunCard(
    val id: String,
) {
    /**
     * Ids are matched against stored dismissals, so renaming one shows that card again.
     */
    DefaultHome("default-home"),
    UsageAccess("usage-access"),
    Name("name"),
    SignIn("sign-in"),
}
