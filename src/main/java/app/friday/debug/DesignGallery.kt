package app.friday.debug

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind

import app.friday.core.config.ColorRole
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.MoodTheme
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.FridayScreen

/**
 * The design gallery (P3): the live [config]'s tokens drawn through the design system under the
 * mood picked at the top, so a token or palette edit shows here as the app would paint it.
 * [darkTheme] picks the scheme as the OS preference would; [onBack] closes the gallery.
 */
@Composable
fun DesignGallery(config: FridayConfig, darkTheme: Boolean, onBack: () -> Unit) {
    // The raw id is saved, so the picked mood survives recreation; a mood the reloaded config no
    // longer has falls back to its first.
    val moodState = rememberSaveable { mutableStateOf(firstMood(config).value) }
    val onMood = remember(moodState) { DesignGalleryMoodSelector(moodState) }
    val mood = MoodId(moodState.value).takeIf { it in config.moodIds } ?: firstMood(config)

    MoodTheme(config, mood, darkTheme) {
        FridayScreen(title = "Design gallery", onBack = onBack) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = FridaySpacing.xxl),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
                horizontalAlignment = Alignment.Start,
            ) {
                MoodPicker(config.moodIds, mood, onMood)
                PaletteRoles()
                TypeRoles()
                SpacingScale()
                Buttons()
                SelectedStates()
                GallerySection("USAGE BAR") { Column(content = UsageBarSample) }
            }
        }
    }
}

/** The live config's first mood, or the emergency one for a config with none. */
private fun firstMood(config: FridayConfig): MoodId = config.moodIds.firstOrNull() ?: EmergencyConfig.moodId

/** One chip per mood of the config; the picked one is filled. */
@Composable
internal fun MoodPicker(moods: List<MoodId>, selected: MoodId, onSelect: (MoodId) -> Unit) {
    GallerySection("MOOD") {
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s),
        ) {
            moods.forEach { id -> ChoiceChip(label = id.value, selected = id == selected, onClick = { onSelect(id) }) }
        }
    }
}

/** Every colour role of the mood's resolved palette as a swatch beside its id. */
@Composable
private fun PaletteRoles() {
    val palette = FridayTheme.palette
    GallerySection("PALETTE") {
        Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs)) {
            ColorRole.entries.forEach { role ->
                Row(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m), verticalAlignment = Alignment.CenterVertically) {
                    // Drawn at draw time, so the swatch follows the palette's mood animation.
                    Box(
                        Modifier
                            .size(FridaySpacing.xl)
                            .drawBehind { drawRect(palette.color(role)) },
                    )
                    BasicText(role.id, style = FridayType.caption, color = palette.producer(ColorRole.Ink))
                }
            }
        }
    }
}
