package app.friday.feature.settings

/** A section of the settings sheet, addressed by a stable [id]. */
enum class SettingsSection(val id: String) {
    You("you"),
    Day("day"),
    Looks("looks"),
    Home("home"),
    Locks("locks"),
    Access("access"),
    About("about"),
    Debug("debug");

    companion object {
        /**
         * Null or unknown ids give null; ids must stay unique to resolve.
         */
        fun of(id: String?): SettingsSection? = entries.firstOrNull { it.id == id }
    }
}
