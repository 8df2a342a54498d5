package app.friday.feature.focus.screen

/** Orders app rows by label, ignoring case. */
class AppRowLabelComparator : Comparator<AppRow> {
    /**
     * Labels differing only in case compare equal, and "b" sorts before "C".
     */
    override fun compare(a: AppRow, b: AppRow) =
        compareValues(a.label.lowercase(), b.label.lowercase())
}
