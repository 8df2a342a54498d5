package app.friday.feature.hub

/**
 * A single settings row that search can return, together with the section it
 * belongs to and extra keywords to match against.
 */
data class SettingRowHit(
    val id: String,
    val title: String,
    val section: String,
    val sectionTitle: String,
    val keywords: List<String> = emptyList(),
)
