/*
 * Holds the eleven derived chat surface colors that ChatPalettes.colors builds and palette and
 * rings assign to roles.
 */
package app.friday.core.config

data class ChatColors(
    val ground: FridayColor,
    val card: FridayColor,
    val composer: FridayColor,
    val faint: FridayColor,
    val pill: FridayColor,
    val ink: FridayColor,
    val muted: FridayColor,
    val cardMuted: FridayColor,
    val link: FridayColor,
    val onCream: FridayColor,
    val done: FridayColor,
)
