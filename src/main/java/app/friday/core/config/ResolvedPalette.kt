package app.friday.core.config

/**
 * The colours actually used, by role.
 *
 * Equality is structural: a palette is compared as data.
 */
class ResolvedPalette(private val colors: Map<ColorRole, FridayColor>) {

    /**
     * The colour of a role; fails if the palette assigns none.
     */
    operator fun get(role: ColorRole): FridayColor =
        colors[role] ?: error("Palette has no colour for role '${role.id}'")

    /** The roles the palette assigns. */
    val roles: Set<ColorRole> get() = colors.keys

    /**
     * Palettes are equal when every role maps to the same colour; map equality ignores insertion
     * order.
     */
    override fun equals(other: Any?): Boolean = other is ResolvedPalette && colors == other.colors

    /**
     * Hashes the same map that equals compares, so equal palettes always share a hash code.
     */
    override fun hashCode(): Int = colors.hashCode()

    /**
     * A new palette with [overrides] applied over this one. The overlay's roles
     * override the base's; roles the overlay omits fall through. A new
     * [ResolvedPalette] is returned and this one is untouched.
     */
    fun with(overrides: Map<ColorRole, FridayColor>): ResolvedPalette =
        ResolvedPalette(colors + overrides)
}
