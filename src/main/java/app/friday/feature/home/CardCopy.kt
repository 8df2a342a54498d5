package app.friday.feature.home

import androidx.annotation.StringRes

// String resources for one setup card: its title, body and action label.
internal data class CardCopy(@StringRes val title: Int, @StringRes val body: Int, @StringRes val action: Int)
