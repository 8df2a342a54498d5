package app.friday.core.designsystem

/**
 * The documented licence facts for every bundled font family. Parkinsans, Figtree and Kalam are
 * each used under the SIL Open Font License 1.1.
 */
object FontLicenses {

    /**
     * Callers get the entries in this order; each licenseTextRes names a generated raw resource
     * ID, so a missing licence file stops the build.
     */
    val all: List<FontLicense> = listOf(
        FontLicense(
            name = "Parkinsans",
            version = "1.000",
            copyright = "Copyright 2024 The Parkinsans Project Authors (https://github.com/redstonedesign/parkinsans)",
            sourceUrl = "https://github.com/google/fonts/tree/main/ofl/parkinsans",
            licenseName = "SIL Open Font License 1.1",
            licenseTextRes = R.raw.ofl_parkinsans,
        ),
        FontLicense(
            name = "Figtree",
            version = "2.002",
            copyright = "Copyright 2022 The Figtree Project Authors (https://github.com/erikdkennedy/figtree)",
            sourceUrl = "https://github.com/google/fonts/tree/main/ofl/figtree",
            licenseName = "SIL Open Font License 1.1",
            licenseTextRes = R.raw.ofl_figtree,
        ),
        FontLicense(
            name = "Kalam",
            version = "2.001",
            copyright = "Copyright (c) 2014 Indian Type Foundry (info@indiantypefoundry.com)",
            sourceUrl = "https://github.com/google/fonts/tree/main/ofl/kalam",
            licenseName = "SIL Open Font License 1.1",
            licenseTextRes = R.raw.ofl_kalam,
        ),
    )
}
