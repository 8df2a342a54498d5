package app.friday.feature.focus.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.feature.focus.R

// Apps sheet list: the allowed apps under a fixed phone row, then the other apps under their own label.
private fun LazyListScope.appsSheetItems(
    allowed: List<AppRow>,
    others: List<AppRow>,
    look: FocusLook,
    ui: FocusUi.Setup,
    actions: FocusActions,
) {
  item { Label(stringResource(R.string.focus_apps_allowed), look, height = 35.dp, centre = 30.dp) }
  item {
    // The phone row is always shown as picked, and its click does nothing, so it cannot be toggled
    // off.
    Row52(
        title = stringResource(R.string.focus_apps_phone),
        aside = null,
        picked = true,
        look = look,
        onClick = {},
        height = 50.dp,
        radio = false,
    ) {
      FocusText(
          stringResource(R.string.focus_apps_always),
          FocusType.sheetSub,
          look.muted,
          Modifier.offset(x = 4.dp),
      )
    }
  }
  // The "a" and "o" prefixes keep keys apart when one package appears in both lists, since a lazy
  // list rejects duplicate keys. Within one list, package names must still be unique.
  items(allowed.size, key = { "a${allowed[it].packageName}" }) {
    AppsSheetRow(allowed[it], ui, look, actions)
  }
  // The other-apps label is dropped when that list is empty, but the allowed label always shows.
  if (others.isNotEmpty()) {
    item {
      Label(stringResource(R.string.focus_apps_other), look, height = 36.dp, centre = 31.dp)
    }
  }
  items(others.size, key = { "o${others[it].packageName}" }) {
    AppsSheetRow(others[it], ui, look, actions)
  }
}

@Composable
private fun Label(text: String, look: FocusLook, height: Dp, centre: Dp) {
  Box(Modifier.fillMaxWidth().height(height)) {
    FocusText(text, FocusType.label, look.muted, Modifier.at(x = 24.dp, y = centre))
  }
}
