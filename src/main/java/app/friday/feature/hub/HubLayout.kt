package app.friday.feature.hub

import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayWide

object HubLayout {
  val MinTile = 160.dp
  private val Small = HubSide(360.dp, 2)

  // The wide hero is tried first; the small one is the fallback. Null when
  // neither leaves tiles of at least MinTile.
  fun side(windowWidthDp: Float): HubSide? {
    val body =
      minOf(windowWidthDp - FridayWide.margin.value * 2f, FridayWide.twoColumns.value) - hubMargin.value * 2f
    // The first side whose tiles fit wins.
    for (side in listOf(HubSide(HeroWide, 3), Small)) {
      val area = body - side.hero.value - FridayWide.paneGap.value
      // Small hero, two columns: tiles reach 160 dp only when area is at least 320 dp plus
      // tileGap.
      val tile = (area - (side.columns - 1) * tileGap.value) / side.columns
      if (tile >= MinTile.value) return side
    }
    return null
  }
}
