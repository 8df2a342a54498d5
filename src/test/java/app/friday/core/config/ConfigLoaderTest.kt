/*
 * Checks how ConfigLoader layers bundled, remote and debug configs, and its JSON merge. A usable
 * bundled layer is needed first; if it is unusable, the last good config is used, else the
 * emergency config. Later layers are merged field by field, and a layer that is rejected or
 * ignored drops out whole. Every layer's outcome is reported in order.
 */
package app.friday.core.config

import app.friday.core.config.ConfigFixtures.presence
import app.friday.core.config.ConfigFixtures.raw
import app.friday.core.config.ConfigFixtures.tokens
import app.friday.core.config.ConfigFixtures.with
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigLoaderTest {

    @Test
    fun unusableBundledConfigFallsBackToLastGoodElseTheEmergencyConfig() {
        // With the bundled presence file missing, no later layer is tried, so the remote layer is
        // reported as ignored.
        val missing = ConfigLoader.load(bundled = raw(presence = null), remote = raw())
        assertSame(EmergencyConfig.config, missing.config)
        assertTrue(missing.usedEmergency)
        assertEquals(
            listOf(
                LayerReport(ConfigLayer.Bundled, LayerOutcome.Rejected(listOf("a bundled config file is missing"))),
                LayerReport(ConfigLayer.Remote, LayerOutcome.Ignored("the bundled config is unusable")),
            ),
            missing.layers,
        )

        val lastGood = ConfigFixtures.config()
        // An invalid bundled layer with a last good config supplied returns that exact instance.
        val invalid = ConfigLoader.load(
            bundled = raw(presence = with(presence, """{"defaultMood": "gone"}""")),
            lastGood = lastGood,
        )
        assertSame(lastGood, invalid.config)
        // usedEmergency is set even though the fallback here is the last good config, not the
        // emergency one.
        assertTrue(invalid.usedEmergency)
        assertEquals(
            LayerOutcome.Rejected(listOf("presence.defaultMood: mood 'gone' does not exist")),
            invalid.layers.single().outcome,
        )

        // Malformed JSON is a rejection with its own message, not an exception.
        val notJson = ConfigLoader.load(bundled = RawConfig("{", presence.toString()))
        assertSame(EmergencyConfig.config, notJson.config)
        assertTrue((notJson.layers.single().outcome as LayerOutcome.Rejected).problems.single().startsWith("A config layer is not valid JSON"))
    }

    @Test
    fun laterLayersOverrideFieldByFieldAndBadLayersAreDroppedWhole() {
        // Remote sets windDown and wake, then debug changes only wake, so windDown stays 22:30 and
        // worriedAfter keeps the bundled 17:00.
        val result = ConfigLoader.load(
            bundled = raw(),
            remote = RawConfig(presence = """{"thresholds": {"windDown": "22:30", "wake": "06:30"}}"""),
            debug = RawConfig(presence = """{"thresholds": {"wake": "08:00"}}"""),
        )
        assertFalse(result.usedEmergency)
        assertEquals(List(3) { LayerOutcome.Applied }, result.layers.map { it.outcome })
        val thresholds = result.config.presence.thresholds
        assertEquals(listOf("22:30", "08:00", "17:00"), listOf(thresholds.windDown, thresholds.wake, thresholds.worriedAfter))

        val dropped = ConfigLoader.load(
            bundled = raw(),
            remote = RawConfig(tokens = """{"version": 7, "name": "other"}"""),
            debug = RawConfig(presence = """{"thresholds": {"windDown": "late"}}"""),
        )
        assertEquals(
            listOf(
                LayerOutcome.Applied,
                LayerOutcome.Ignored("tokens version 7 differs from 0"),
                LayerOutcome.Rejected(listOf("presence.thresholds.windDown: 'late' is not HH:mm")),
            ),
            dropped.layers.map { it.outcome },
        )
        assertEquals("emergency", dropped.config.tokens.name)
        assertEquals("23:00", dropped.config.presence.thresholds.windDown)
        // A RawConfig with neither file counts as an empty layer, reported as ignored.
        assertEquals(LayerOutcome.Ignored("the layer is empty"), ConfigLoader.load(raw(), remote = RawConfig()).layers[1].outcome)
    }

    @Test
    fun mergeRecursesIntoObjectsRemovesNullsAndReplacesArrays() {
        fun obj(text: String) = Json.parseToJsonElement(text).jsonObject
        assertEquals(
            obj("""{"a": {"x": 1, "y": 3}, "list": [3], "keep": true}"""),
            ConfigLoader.merge(
                obj("""{"a": {"x": 1, "y": 2}, "list": [1, 2], "gone": 5, "keep": true}"""),
                obj("""{"a": {"y": 3}, "list": [3], "gone": null, "absent": null}"""),
            ),
        )
        // An empty overlay returns a config equal to the base.
        assertEquals(tokens, ConfigLoader.merge(tokens, obj("{}")))
    }
}
