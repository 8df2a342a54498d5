package app.friday.core.garden

/**
 * The sheet card's layout in the sheet's OWN units — every dimension below is such units.
 * [GardenPlaces] sizes cards and [GardenPieces] draws them, both from these numbers.
 */
internal object GardenSheet {
    const val CELL = 2.8f   // square side on a wide sheet
    const val CELL_NARROW = 2.4f // square side on a narrow sheet
    const val PER_ROW = 10
    const val SIDE = 3f  // left and right margin
    const val HEAD = 12f // paper top to first square: room for the printed title
    const val FOOT = 3f

    /** Square side for a narrow or a wide sheet. */
    fun cell(narrow: Boolean) = if (narrow) CELL_NARROW else CELL

    /**
     * Total card width in units: 10 * 2.8 + 6 = 34 for wide, 30 for narrow.
     */
    fun units(narrow: Boolean) = PER_ROW * cell(narrow) + 2 * SIDE
    /**
     * Ceiling division: 0 cells give 0 rows, 10 give 1, and 11 give 2. For a wide sheet with 23
     * cells, heightPerWidth is (12 + 3 * 2.8 + 3) / 34 ≈ 0.688.
     */
    fun rows(cells: Int) = (cells + PER_ROW - 1) / PER_ROW

    /** Height of the card per unit of its width — the caller's scale holds it on the wall. */
    fun heightPerWidth(cells: Int, narrow: Boolean): Float =
        (HEAD + rows(cells) * cell(narrow) + FOOT) / units(narrow)
}
