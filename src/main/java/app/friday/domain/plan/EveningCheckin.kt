/*
 * Maps evening check-in wire strings to states; null or unmatched input yields None.
 */
package app.friday.domain.plan

enum class EveningCheckin(val wire: String) {
    Pending("pending"), Saved("saved"), None("none");
    companion object { fun of(wire: String?) = entries.firstOrNull { it.wire == wire } ?: None }
}
