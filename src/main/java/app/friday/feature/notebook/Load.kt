package app.friday.feature.notebook

/** What this surface knows at the moment. */
enum class Load {
    Loading,
    Loaded,
    Offline,
    Off,
    Failed,
}
