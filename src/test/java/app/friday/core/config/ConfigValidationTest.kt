/*
 * Checks the validator. The fixture config passes in strict mode, and an overlay that breaks many
 * fields reports each problem as a path and message, without throwing. Rule checks cover the
 * catch-all requirement, amounts, placeholders and duplicate ids, and strict mode alone reports
 * unknown predicates. The bundled-config tool is run both in-process and in a child JVM. It writes
 * its marker only for a valid config, and otherwise exits with status 1 and prints the problems.
 */
package app.friday.core.config

import app.friday.core.config.ConfigFixtures.config
import app.friday.core.config.ConfigFixtures.presence
import app.friday.core.config.ConfigFixtures.problems
import app.friday.core.config.ConfigFixtures.tokens
import app.friday.core.config.ConfigFixtures.with
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigValidationTest {

    @Test
    fun goodConfigPassesAndABadOneReportsEveryProblem() {
        // Strict mode adds checks on top of the normal ones, so passing it means the fixture
        // passes both.
        assertEquals(emptyList<String>(), problems(config(), strict = true))

        // One overlay breaks many fields at once, to show the validator keeps collecting after the
        // first problem.
        val bad = config(
            tokens = with(
                tokens,
                """{"neutrals": {"light": {"ink": "inky"}, "night": {"deep": "inky"}},
                    "springs": {"effectsFast": {"dampingRatio": 0.5, "stiffness": 300}, "effectsSlow": {"dampingRatio": {"min": 1}, "stiffness": 300}}}""",
            ),
            presence = with(
                presence,
                """{"schemaVersion": 2, "defaultMood": "gone",
                    "thresholds": {"windDown": "25:00"},
                    "idle": {"rest": {"blinkFrames": 0}},
                    "blocker": {"schedule": {"stepMin": 15, "customDefault": {"start": 600, "end": 600, "days": "sundays"}}}}""",
            ),
        )
        val found = problems(bad)
        // Checked by membership only, so other lines in the report and their order do not matter.
        listOf(
            "tokens.neutrals.light.ink: 'inky' is not a colour",
            "presence.schemaVersion: is 2, this app understands 1",
            "presence.defaultMood: mood 'gone' does not exist",
            "presence.thresholds.windDown: '25:00' is not HH:mm",
            "presence.blocker.schedule.customDefault: start and end must be different minutes in 0..1439",
            "presence.blocker.schedule.customDefault.days: must be all, weekdays or weekends",
        ).forEach { assertTrue("$it in $found", it in found) }
        // A required night role that fails is reported once, and a spring field that is an object is reported, not thrown.
        assertEquals(1, found.count { it == "tokens.neutrals.night.deep: 'inky' is not a colour" })
        // effectsSlow's dampingRatio is an object, so that spring is reported as missing or not a
        // spring. effectsFast's 0.5 ratio is reported as overshooting.
        assertTrue(found.any { it.startsWith("tokens.springs.") && it.endsWith("missing or not a spring") })
        assertTrue(found.any { it.startsWith("tokens.springs.") && it.endsWith("an effects spring must not overshoot") })
        assertTrue(found.any { it.startsWith("presence.idle.rest.blinkFrames") })
    }

    @Test
    fun rulesNeedACatchAllValidAmountsAndKnownNamesInStrictMode() {
        // Merging replaces arrays whole, so each call's rules list is exactly the JSON given.
        fun rules(json: String) = problems(config(presence = with(presence, """{"rules": $json}""")))
        val catchAll = """{"id": "rest", "mood": "neutral", "speech": ["Here."]}"""

        // Without a rule whose when is empty, the rules are rejected even though each rule is
        // valid on its own.
        assertTrue("presence.rules: needs a catch-all rule (empty 'when') as the last resort" in
            rules("""[{"id": "busy", "mood": "neutral", "speech": ["Busy."], "when": {"bare": true}}]"""))
        // Rule a breaks several checks at once, and a second rule with id a triggers the duplicate
        // check.
        val found = rules(
            """[{"id": "a", "mood": "neutral", "speech": ["Hi {who}", "[x] and [y]"], "ttlMin": 0,
                 "when": {"tickedWithinMin": "noSuch", "eventStartsWithinMin": 0, "afterLocalTime": "late",
                          "overdueTasksAtLeast": {"count": 1}}},
                {"id": "a", "mood": "neutral", "speech": ["Again."]}, $catchAll]""",
        )
        listOf(
            "presence.rules[a].speech[0]: uses unknown placeholders [{who}]",
            "presence.rules[a].speech[1]: has 2 [ref] spans, at most one is allowed",
            "presence.rules[a].when.tickedWithinMin: unknown threshold 'noSuch'",
            "presence.rules[a].when.eventStartsWithinMin: must be positive, is 0.0",
            "presence.rules[a].when.afterLocalTime: unknown time threshold 'late'",
            "presence.rules[a].when.overdueTasksAtLeast: expects {count, days}",
            "presence.rules[a].ttlMin: must be positive, is 0.0",
            "presence.rules[a]: duplicate rule id 'RuleId(value=a)'",
        ).forEach { assertTrue("$it in $found", it in found) }

        // An unknown predicate only disables its rule; strict mode (the bundled check) reports it.
        val moon = """{"rules": [{"id": "m", "mood": "neutral", "speech": ["Moon."], "when": {"moonPhase": "full"}}, $catchAll]}"""
        // Non-strict validation accepts the unknown moonPhase predicate.
        assertEquals(emptyList<String>(), problems(config(presence = with(presence, moon))))
        assertEquals(
            listOf("presence.rules[m].when.moonPhase: unknown predicate"),
            problems(config(presence = with(presence, moon)), strict = true),
        )
    }

    @Test
    fun bundledCheckWritesTheMarkerOnlyForAValidConfig() {
        // A fresh temp directory holds both files under the names the tool reads, with the marker
        // in a subfolder.
        val dir = Files.createTempDirectory("bundled").toFile()
        val marker = File(dir, "out/validated.txt")
        File(dir, "friday-tokens.json").writeText(tokens.toString())
        File(dir, "friday-presence.json").writeText(presence.toString())
        // A valid config lets main return normally, so it runs in this JVM and writes ok and a
        // newline.
        app.friday.core.config.tools.main(arrayOf(dir.path, marker.path))
        assertEquals("ok\n", marker.readText())

        // A bad config exits 1 before the marker, so the check runs in its own JVM.
        marker.delete()
        File(dir, "friday-presence.json").writeText(with(presence, """{"defaultMood": "gone"}""").toString())
        // Starts a child JVM from the same Java home and class path, running the tool's main class
        // with the same arguments.
        val run = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path,
            "-cp", System.getProperty("java.class.path"),
            "app.friday.core.config.tools.ValidateBundledConfigKt", dir.path, marker.path,
        ).redirectErrorStream(true).start()
        // Output is read to the end before waiting, so the child cannot block on a full output
        // pipe.
        val output = run.inputStream.bufferedReader().readText()
        assertTrue(run.waitFor(60, TimeUnit.SECONDS))
        // Exit status 1 and the printed problem show the tool failed on the bad config before
        // writing the marker.
        assertEquals(1, run.exitValue())
        assertTrue(output, "presence.defaultMood: mood 'gone' does not exist" in output)
        assertFalse(marker.exists())
        // Removes the temp directory and everything the runs wrote into it.
        dir.deleteRecursively()
    }
}
