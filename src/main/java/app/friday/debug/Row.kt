package app.friday.debug

import app.friday.core.model.LaunchableApp

/**
 * Sealed, so a when over Row covers Header and Item without else.
 */
private sealed interface Row {
    data class Header(val text: String) : Row
    data class Item(val app: LaunchableApp) : Row
}
