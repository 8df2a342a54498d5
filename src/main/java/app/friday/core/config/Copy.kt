package app.friday.core.config

import kotlinx.serialization.Serializable

/** Default strings; `{time}` and `{name}` are placeholders filled in later. */
@Serializable
data class Copy(
    val quietSet: String = "okay. Quiet till {time}.",
    val quietWake: String = "I’m back.",
    val stubbornRelease: String = "no. Open the doc.",
    // Shown when nothing is left on the list.
    val fallback: String = "All clear, {name}. Nothing left on your list.",
    val switchHi: String = "hi. Same me, back to round.",
    val stageIntro: String = "Hi. I’m round, I’m honest, and I sit on Instagram so you don’t.",
)
