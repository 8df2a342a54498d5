package app.friday.core.config

/**
 * The colour builders. They turn the named colours in a theme's tokens into role palettes.
 *
 * A role whose token is absent is left out of the overrides handed to [ResolvedPalette.with].
 */
object ThemePalettes {
    private const val ALPHA_SHIFT = 24
    /**
     * 61 is 0x3D, so an accent of 0xFF3366CC gives a row highlight of 0x3D3366CC.
     */
    private const val HIGHLIGHT_ALPHA = 61
    private const val RGB_MASK = 0x00FFFFFF

    /**
     * The sky palette. [pale] swaps the light and dark inks between the scene and the button label.
     */
    fun sky(base: ResolvedPalette, colors: ThemeColorTokens, pale: Boolean): ResolvedPalette {
        val light = Inks.light(colors)
        val dark = Inks.dark(colors)
        val scene = if (pale) dark else light
        val label = if (pale) light else dark
        return base.with(
            buildMap {
                scene.ink?.let { put(ColorRole.Ink, it) }
                scene.muted?.let { put(ColorRole.Muted, it) }
                scene.accent?.let {
                    put(ColorRole.Deep, it)
                    put(ColorRole.Body, it)
                }
                label.ink?.let { put(ColorRole.BtnInk, it) }

                // This is set even when every token is absent, so sky tiles are always
                // transparent.
                put(ColorRole.Tile, TRANSPARENT)
            },
        )
    }

    /**
     * The palette built on the page colour, with the light inks.
     */
    fun ground(base: ResolvedPalette, colors: ThemeColorTokens): ResolvedPalette {
        val ink = Inks.light(colors)
        val ground = colors.page?.let(FridayColor::parse)
        return base.with(
            buildMap {
                ink.ink?.let { put(ColorRole.Ink, it) }
                ink.muted?.let { put(ColorRole.Muted, it) }
                ink.accent?.let {
                    put(ColorRole.Deep, it)
                    put(ColorRole.Body, it)
                    // The accent's RGB at a fixed translucent alpha.
                    put(ColorRole.RowHighlight, FridayColor((it.value and RGB_MASK) or (HIGHLIGHT_ALPHA shl ALPHA_SHIFT)))
                }
                Inks.dark(colors).ink?.let { put(ColorRole.BtnInk, it) }
                color(colors.late)?.let { put(ColorRole.Late, it) }
                ground?.let { put(ColorRole.Tint, it) }
                ground?.let { put(ColorRole.Ground, it) }
            },
        )
    }

    /**
     * The header and sheet palettes of one theme face. A non-null [ground] overrides the sheet
     * palette's ground and tint.
     */
    fun page(
        base: ResolvedPalette,
        colors: ThemeColorTokens,
        pale: Boolean,
        ground: FridayColor?,
    ): PagePalettes {
        val sky = sky(base, colors, pale)
        // Where this token is absent, Late keeps the value it has in the sky palette.
        val late = color(if (pale) colors.onPale?.late else colors.skyLate)
        // A pale face ignores the page and sheet tokens here and uses fixed white colours instead.
        val header = if (pale) PALE_HEADER else color(colors.page)
        val drawer = if (pale) PALE_DRAWER else color(colors.sheet?.bg)
        val holder =
            sky.with(
                buildMap {
                    // This is always set, so the header's muted text matches its ink whatever the
                    // muted token says.
                    put(ColorRole.Muted, sky[ColorRole.Ink])
                    late?.let { put(ColorRole.Late, it) }
                    header?.let { put(ColorRole.Ground, it) }
                    drawer?.let { put(ColorRole.Sheet, it) }
                },
            )
        val canvas = colors.sheet
        val groundPalette = ground(base, colors)
        val sheet =
            groundPalette.with(
                buildMap {
                    // These are applied over the ground palette, so a given ground wins over the
                    // page token for Ground and Tint.
                    ground?.let {
                        put(ColorRole.Ground, it)
                        put(ColorRole.Tint, it)
                    }
                    color(canvas?.bg)?.let { put(ColorRole.Sheet, it) }
                    color(canvas?.ink)?.let { put(ColorRole.SheetInk, it) }
                    color(canvas?.muted)?.let { put(ColorRole.SheetMuted, it) }
                    color(canvas?.faint)?.let { put(ColorRole.SheetFaint, it) }
                },
            )
        return PagePalettes(holder, sheet)
    }

    /** The ring colour for the face, or null where the token is absent. */
    fun ring(
        colors: ThemeColorTokens,
        pale: Boolean,
    ): FridayColor? = if (pale) {
        colors.onPale?.ring
    } else {
        colors.ring
    }?.let(FridayColor::parse)

    /**
     * A null token gives null, so its role is left out of the overrides.
     */
    private fun color(s: String?): FridayColor? = s?.let(FridayColor::parse)

    /**
     * The ink, muted and accent colours of one face.
     */
    private class Inks private constructor(val ink: FridayColor?, val muted: FridayColor?, val accent: FridayColor?) {
        companion object {
            fun light(c: ThemeColorTokens) = Inks(color(c.ink), color(c.muted), color(c.accent))
            fun dark(c: ThemeColorTokens) = Inks(color(c.onPale?.ink), color(c.onPale?.muted), color(c.onPale?.accent))
        }
    }

    private val TRANSPARENT = FridayColor(0x00000000)
    private val PALE_HEADER = FridayColor(0x73FFFFFF)
    /**
     * The literal is a Long above the Int range, and toInt keeps the same 32 bits, giving -1.
     */
    private val PALE_DRAWER = FridayColor(0xFFFFFFFF.toInt())
}
