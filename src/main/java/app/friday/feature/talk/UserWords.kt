package app.friday.feature.talk

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.friday.core.designsystem.FridayFonts

/**
 * The person's own words (a note they said, a day page they wrote) are set in the hand font,
 * so they read apart from what the app says. Size and line height stay the role's.
 */
fun TextStyle.userWords(): TextStyle = copy(fontFamily = FridayFonts.kalam, fontWeight = FontWeight.Normal)
