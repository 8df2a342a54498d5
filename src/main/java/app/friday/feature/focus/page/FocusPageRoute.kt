package app.friday.feature.focus.page

import android.content.res.AssetManager
import android.graphics.BitmapFactory

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.friday.core.config.FridayColor
import app.friday.core.config.FridayConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateful entry for the countryside focus page: binds the ViewModel to the screen and
 * supplies the platform/config pieces the screen needs — the painted clearing band
 * (loaded from bundled assets, day/night variant) and the resolved palette.
 */
@Composable
public fun FocusPageRoute(
    viewModel: FocusPageViewModel,
    config: FridayConfig,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    val view by viewModel.view.collectAsStateWithLifecycle()
    val colors = remember(config) { FocusPageColors.of(config) }
    // Clearing art, decoded off the main thread and re-decoded when the day/night
    // variant flips. It is null until the decode lands.
    val art = rememberBandArt(night = ui.night)

    BackHandler(onBack = onBack)

    val state = ui
    // BackHandler is registered before this return, so back still exits while the page renders
    // nothing during the first load.
    if (!state.loaded) return // render nothing until the first load completes
    FocusPageScreen(
        ui = state,
        view = view,
        colors = colors,
        art = art,
        actions = remember(viewModel, onBack) {
            // Keyed on viewModel and onBack so the screen gets the same actions instance across
            // recompositions.
            FocusPageActions(
                onBack,
                viewModel::show,
                viewModel::select,
                viewModel::setLevel,
                viewModel::startFocus,
            )
        },
        modifier = modifier,
    )
}

/** Loads the clearing band art for the given variant off the main thread; null until loaded. */
@Composable
public fun rememberBandArt(night: Boolean): FocusBandArt? {
    val assets = LocalContext.current.assets
    val art by produceState<FocusBandArt?>(null, assets, night) {
        value = withContext(Dispatchers.IO) { FocusBandArt.load(assets, night) }
    }
    return art
}

/** Fallback colours used when the config has no countryside sheet colour. */
private const val FALLBACK_GROUND = 0xFF183227
/**
 * ARGB longs with alpha 0xFF, so the fallbacks are fully opaque.
 */
private const val FALLBACK_INK = 0xFFECE6DA
private const val FALLBACK_MUTED = 0xFFA9B8AA

/** Asset directory of the countryside theme art. */
private const val ART_DIR = "themes/countryside"

/**
 * Decode the painted clearing from bundled assets.
 *
 * A missing or undecodable asset never takes the page down: that layer is simply null.
 */
internal fun FocusBandArt.Companion.load(assets: AssetManager, night: Boolean): FocusBandArt {
    // runCatching turns a missing asset (open throws) into null, and decodeStream returns null for
    // unreadable data; either way only that layer is lost. The stream is closed by use.
    fun decode(name: String): ImageBitmap? = runCatching {
        assets.open("$ART_DIR/countryside_focus_$name.webp").use { BitmapFactory.decodeStream(it)?.asImageBitmap() }
    }.getOrNull()
    // Each layer decodes on its own, so one failure leaves the others intact. Only the sky depends
    // on night; both head layers are shared by the variants.
    return FocusBandArt(
        plate = decode(if (night) "clearing_night" else "clearing_day"),
        body = decode("her_closed"),
        tail = decode("her_tail"),
    )
}

/** Resolves the page palette from the countryside sheet tokens, falling back to built-in colours. */
public fun FocusPageColors.Companion.of(config: FridayConfig): FocusPageColors {
    val sheet = config.tokens.themes?.countryside?.colors?.sheet
    return FocusPageColors(
        ground = sheet?.bg.hexColor(FALLBACK_GROUND),
        ink = sheet?.ink.hexColor(FALLBACK_INK),
        muted = sheet?.muted.hexColor(FALLBACK_MUTED),
    )
}

/**
 * A null token falls back, as does a parse that yields null.
 */
private fun String?.hexColor(fallback: Long): Color =
    this?.let(FridayColor::parse)?.let { Color(it.value) } ?: Color(fallback)
