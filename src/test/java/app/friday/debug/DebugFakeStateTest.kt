/*
 * Tests the debug fake-data state in two layers. The first is DebugFakeStateSerializer, driven
 * through in-memory streams: how it reads blank, partial and bad input, and what it writes. The
 * second is DebugFakeData, under Robolectric, which stores the state and offers the flag, the
 * scenario and the slot override as flows.
 */
package app.friday.debug

import android.app.Application
import androidx.datastore.core.CorruptionException
import androidx.test.core.app.ApplicationProvider
import app.friday.core.data.agenda.FakeScenario
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The fake-data state file: how it reads, what it rejects, and how it picks a scenario. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugFakeStateTest {

    /**
     * Wraps the text in a byte stream and runs the suspend read on this thread.
     */
    private fun read(text: String): DebugFakeState =
        runBlocking { DebugFakeStateSerializer.readFrom(ByteArrayInputStream(text.toByteArray())) }

    @Test
    fun aBlankFileReadsAsDefaultsAndAPartialOneKeepsTheOtherDefaults() {
        assertEquals(DebugFakeState(), read("  \n"))
        // A key from a newer build is skipped rather than failing the read.
        val partial = read("""{"useFake":true,"scenario":"overdue","laterKey":1}""")
        // Keys that are absent keep their defaults.
        assertEquals(DebugFakeState(useFake = true, scenario = "overdue"), partial)
        // Written with its defaults, the state reads back as it was.
        val out = ByteArrayOutputStream()
        runBlocking { DebugFakeStateSerializer.writeTo(partial.copy(screenMinutes = 102), out) }
        assertEquals(partial.copy(screenMinutes = 102), read(out.toString(Charsets.UTF_8)))
        // The default signedIn is written out too, so the file holds every field.
        assertEquals(true, out.toString(Charsets.UTF_8).contains("\"signedIn\":true"))
    }

    @Test
    fun aPayloadThatIsNotTheStateIsReportedAsCorruption() {
        assertThrows(CorruptionException::class.java) { read("{not json") }
        // Both input that is not JSON and a field with the wrong type raise CorruptionException.
        assertThrows(CorruptionException::class.java) { read("""{"useFake":"sometimes"}""") }
    }

    @Test
    fun theStoredIdPicksTheScenarioAndAnUnknownIdFallsBackToBusy() = runBlocking {
        val data = DebugFakeData(ApplicationProvider.getApplicationContext())
        // A fresh store starts with the fake flag off.
        assertEquals(false, data.useFake.first())
        data.update { it.copy(useFake = true, scenario = FakeScenario.Tasks.id, themeSlot = "night") }
        assertEquals(FakeScenario.Tasks, data.scenario.first())
        assertEquals(true, data.useFake.first())
        assertEquals("night", data.slotOverride.first())
        data.update { it.copy(scenario = "no-such-day") }
        // An id that matches no scenario resolves to Busy.
        assertEquals(FakeScenario.Busy, data.scenario.first())
    }
}
