package app.friday.core.config

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The built-in emergency config: a single neutral mood with its palette, motion tokens and a minimal presence,
 * assembled in code.
 */
object EmergencyConfig {
    /**
     * Lazy, so the initializer runs after face, jellySpring and the ranges below are set. Read
     * eagerly here, they would still be null. PUBLICATION may run it more than once under
     * contention, but every reader gets the first stored instance.
     */
    val config: FridayConfig by lazy(LazyThreadSafetyMode.PUBLICATION) { FridayConfig(tokens = tokens(), presence = presence()) }

    val moodId = MoodId("neutral")
    private const val ACTIVE_WINDOW_MS = 1000L
    private const val HOLD_MS = 1000L
    private const val BOOP_MS = 500L
    private const val BLINK_FRAMES = 10
    private const val GLANCE_FRAMES = 20
    private const val DRAG_MAX_DP = 46
    private val lightNeutrals = mapOf(
        "ink" to "#15171C", "muted" to "#565D6B", "tile" to "rgba(255, 255, 255, .62)", "btnInk" to "#FFFFFF",
        "sheet" to "#FFFFFF", "sheetInk" to "#15171C", "sheetMuted" to "#7A8191", "sheetFaint" to "#EBEEF2",
        "event" to "#C7CCD6", "late" to "#A93225", "warn" to "#D9731A", "eye" to "#14161B",
    )
    private val darkNeutrals = mapOf(
        "ink" to "#EEF0F4", "muted" to "#9AA1B0", "tile" to "rgba(255, 255, 255, .07)", "btnInk" to "#121418",
        "sheet" to "#16181D", "sheetInk" to "#ECEEF2", "sheetMuted" to "#8A91A0", "sheetFaint" to "#252930",
        "event" to "#3B404B", "late" to "#FF8A7A", "warn" to "#FFA25C", "eye" to "#14161B",
    )
    // The night palette columns.
    private val nightNeutrals = mapOf(
        "ink" to "#E9E7FF", "muted" to "#8D8AB5", "btnInk" to "#16152B", "late" to "#FF8A7A", "deep" to "#B9B2FF",
    )
    /**
     * In the springs map the right side of + wins, so a MotionSpring id of "dragMaxDp" or "jelly"
     * would replace those entries with its design spring.
     */
    private fun tokens() = TokensFile(
        "emergency",
        0,
        moods = mapOf(moodId to MoodTokens("Neutral", "Slate", "#8A8F9C", "you", "Level, calm",
            light = Tones("#EEF0F4", "#E6E9EF", "#3A4050"),
            dark = Tones("#1A1D23", "#21252C", "#C9CEDA"), face = face)),
        // The day-cycle palette columns.
        neutrals = mapOf("light" to lightNeutrals, "dark" to darkNeutrals, "night" to nightNeutrals),
        // The drag limit and jelly spring, plus every motion spring at its design values.
        springs = JsonObject(mapOf("dragMaxDp" to JsonPrimitive(DRAG_MAX_DP), "jelly" to jellySpring) +
            MotionSpring.entries.associate { it.id.value to springJson(it.design) }),
    )

    /**
     * Every id used here is declared in this file's tokens or maps: the mood, gaze "you", motion
     * "boop", reaction "joy" and spring "jelly". dragMax names the "dragMaxDp" motion key.
     */
    private fun presence() = PresenceFile(
        1,
        blocker = BlockerConfig(lockedSpring = SpringId("jelly")),
        name = "emergency",
        defaultMood = moodId,
        idle = Idle(
            ACTIVE_WINDOW_MS,
            active = IdleActive(shortRange, jitter, shortRange),
            rest = IdleRest(shortRange, BLINK_FRAMES, shortRange, GLANCE_FRAMES),
        ),
        gazeTable = mapOf(GazeId("you") to gazeCentre),
        reactions = mapOf(ReactionId("joy") to ReactionSpec(HOLD_MS)),
        motions = mapOf(MotionId("boop") to MotionSpec(BOOP_MS)),
        actionVocabulary = listOf(ActionKind.Reply.id),
        moods = mapOf(moodId to MoodPresence(
            tag = "here",
            tapLines = listOf("I'm here."),
            gaze = GazeId("you"),
            motion = MoodMotion(spring = SpringId("jelly"), dragMax = "dragMaxDp",
                tap = TapSpec(MotionId("boop"), ReactionId("joy"), HOLD_MS)),
        )),
        rules = listOf(
            Rule(id = RuleId("emergency"), mood = moodId, speech = listOf("I'm here, {name}.")),
        ),
    )

    // A level, resting face: no rise, tilt or lids, eyes and body at their own size.
    private val face = Face(
        rise = 0.0, tilt = 0.0, scaleY = 1.0, lidTop = 0.0, lidAngle = 0.0, lidBottom = 0.0,
        eyeScale = 1.0, mouth = Mouth(12.0, 4.0, "3px", true), cheeks = false,
    )

    /**
     * Same two fields as jellySpring, so every spring in the springs map has one shape.
     */
    private fun springJson(spring: SpringSpec) = JsonObject(mapOf(
        "dampingRatio" to JsonPrimitive(spring.dampingRatio),
        "stiffness" to JsonPrimitive(spring.stiffness)))

    private val jellySpring = JsonObject(mapOf(
        "dampingRatio" to JsonPrimitive(0.40),
        "stiffness" to JsonPrimitive(400),
    ))

    private val shortRange = listOf(1000L, 2000L)
    private val gazeCentre = listOf(0.0, -2.0)
    private val jitter = listOf(1.0, 1.0)
}
