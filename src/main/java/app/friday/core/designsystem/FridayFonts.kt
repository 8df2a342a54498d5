package app.friday.core.designsystem

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

/**
 * The app's font families. Parkinsans and Figtree are variable fonts exposed at weights
 * 500/600/700; Kalam has a regular and a bold face.
 */
object FridayFonts {
  // Declared first: family() reads it while the families below are initialised.
  private val weights = listOf(500, 600, 700)

  val parkinsans = family(R.font.parkinsans_latin)
  val figtree = family(R.font.figtree_latin)

  val kalam =
      FontFamily(
          Font(R.font.kalam_regular, FontWeight.Normal),
          Font(R.font.kalam_bold, FontWeight.Bold),
      )

  /**
   * One Font per weight, all on the same file, each setting the weight axis to that value so 600
   * draws from the font's own axis at 600.
   */
  @OptIn(ExperimentalTextApi::class)
  private fun family(resId: Int): FontFamily =
      FontFamily(
          weights.map { weightValue ->
            Font(
                resId = resId,
                weight = FontWeight(weightValue),
                variationSettings = FontVariation.Settings(FontVariation.weight(weightValue)),
            )
          }
      )
}
