/*
 * Enumerates the palette's color roles, each tagged with a string id and a Kind, and the companion
 * builds lookup lists from them. fromId resolves an id through a map built from all entries and
 * returns null for an unknown id; requiredNeutrals holds the twelve Neutral roles in declaration
 * order.
 */
package app.friday.core.config

/** One color role in the palette. */
enum class ColorRole(val id: String, val kind: Kind) {
    Body("body", Kind.Mood),
    Tint("tint", Kind.Tone), Soft("soft", Kind.Tone), Deep("deep", Kind.Tone),
    Ink("ink", Kind.Neutral), Muted("muted", Kind.Neutral), Tile("tile", Kind.Neutral),
    BtnInk("btnInk", Kind.Neutral), Sheet("sheet", Kind.Neutral),
    SheetInk("sheetInk", Kind.Neutral), SheetMuted("sheetMuted", Kind.Neutral),
    SheetFaint("sheetFaint", Kind.Neutral), Event("event", Kind.Neutral),
    Late("late", Kind.Neutral), Warn("warn", Kind.Neutral), Eye("eye", Kind.Neutral),
    Ground("ground", Kind.Derived), RowHighlight("rowHighlight", Kind.Derived);

    companion object {
        /**
         * Every id is distinct, so no entry shadows another in this map.
         */
        private val byId = entries.associateBy { it.id }
        val requiredNeutrals: List<ColorRole> = entries.filter { it.kind == Kind.Neutral }
        /** The neutrals a NIGHT override must repeat. */
        val requiredNightOverrides: List<ColorRole> = listOf(Ink, Muted, Late, BtnInk)
        val tones: List<ColorRole> = listOf(Tint, Soft, Deep)
        fun fromId(id: String): ColorRole? = byId[id]
    }

    enum class Kind { Mood, Tone, Neutral, Derived }
}
