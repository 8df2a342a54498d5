package app.friday.feature.settings

import androidx.annotation.RawRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import app.friday.core.designsystem.FontLicenses
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing

/**
 * The licences page the About section opens: the bundled fonts with their OFL texts, then the
 * libraries of [Licences.ASSET], each with its copyright, home page and, where the app ships it,
 * the licence text behind a show/hide toggle.
 */
@Composable
internal fun LicencesScreen() {
    val context = LocalContext.current
    // The manifest is packaged with the app, so one read per visit to the page is enough.
    val libraries = remember(context) { Licences.load(context).libraries }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = FridaySpacing.l, bottom = FridaySpacing.xxl),
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.l),
    ) {
        Text(
            text = stringResource(R.string.licences_intro),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        LicencesHeading(stringResource(R.string.licences_fonts))
        val fontLine = stringResource(R.string.licences_font_line)
        FontLicenses.all.forEach { font ->
            LicenceEntry(
                name = font.name,
                kind = fontLine,
                licenceName = font.licenseName,
                lines = listOf(font.copyright, font.sourceUrl),
                textRes = font.licenseTextRes,
            )
        }
        LicencesHeading(stringResource(R.string.licences_libraries))
        val libraryLine = stringResource(R.string.licences_library_line)
        val apache = stringResource(R.string.licences_apache_title)
        libraries.forEach { library ->
            // Only the Apache text ships as a raw resource; other licences show their id alone.
            val isApache = library.licence == Licences.APACHE
            LicenceEntry(
                name = library.name,
                kind = libraryLine,
                licenceName = if (isApache) apache else library.licence,
                lines = listOf(library.copyright, library.url),
                textRes = if (isApache) R.raw.apache_2_0 else null,
            )
        }
    }
}

@Composable
private fun LicencesHeading(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = FridaySpacing.m),
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.onSurface,
    )
}

/** One font or library: its name, what it is under which licence, its facts and the text. */
@Composable
private fun LicenceEntry(
    name: String,
    kind: String,
    licenceName: String,
    lines: List<String>,
    @RawRes textRes: Int?,
) {
    val resources = LocalResources.current
    // Saveable per entry, so an open text stays open across rotation.
    var open by rememberSaveable(name) { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs)) {
        Text(
            text = name,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = "$kind · $licenceName",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        lines.forEach { line ->
            Text(
                text = line,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (textRes != null) {
            val state = stringResource(if (open) R.string.licences_expanded else R.string.licences_collapsed)
            Text(
                text = stringResource(if (open) R.string.licences_hide_text else R.string.licences_show_text),
                modifier = Modifier
                    .heightIn(min = FridayDimens.touchTargetMin)
                    .clickable(role = Role.Button) { open = !open }
                    .semantics { stateDescription = state }
                    .padding(vertical = FridaySpacing.s),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
            )
            if (open) {
                // The raw text keeps its line breaks; the page reflows it paragraph by paragraph.
                val paragraphs = remember(textRes) {
                    Licences.paragraphs(resources.openRawResource(textRes).bufferedReader().use { it.readText() })
                }
                paragraphs.forEach { paragraph ->
                    Text(
                        text = paragraph,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
