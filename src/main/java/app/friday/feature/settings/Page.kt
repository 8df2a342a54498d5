package app.friday.feature.settings

/** Which screen of settings is on show. */
internal enum class Page { Root, Licences, KnownLimits, FakeData, Galleries, DistractingApps }
