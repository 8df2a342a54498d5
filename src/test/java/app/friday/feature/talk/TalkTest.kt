package app.friday.feature.talk

import android.app.Application
import app.friday.core.common.TimeSource
import app.friday.core.data.chat.ChatLocal
import app.friday.core.data.chat.ChatPhrasesAsset
import app.friday.core.data.chat.MemoryChatLocalStore
import app.friday.core.data.chat.OnlineState
import app.friday.core.data.chat.ServerChatRepository
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ChatApi
import app.friday.domain.talk.CommandId
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The coach chat through [TalkViewModel], on the server chat repository talking to the stand-in
 * server, with the bundled crisis and soft phrases.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TalkTest {

    private val stub = SignedInStub()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val time = object : TimeSource { override fun now(): Instant = Instant.now() }
    private val phrases = ChatPhrasesAsset({ File("src/main/assets/chat_phrases.json").readText() }, scope)
    private var ids = 0
    private val repository = ServerChatRepository(
        api = { stub.retrofit.create(ChatApi::class.java) },
        phrases = phrases::matcher,
        store = MemoryChatLocalStore(ChatLocal(enabled = true)),
        network = object : OnlineState {
            override val online = MutableStateFlow(true)
            override fun isOnline() = true
        },
        signedIn = flowOf(true),
        workSync = object : WorkSync {
            override suspend fun keepFresh() = Unit
            override suspend fun request(reason: SyncReason) = Unit
            override suspend fun schedule() = Unit
            override suspend fun cancel() = Unit
        },
        newId = { "c${++ids}" },
        time = time,
        scope = scope,
    )
    private lateinit var talk: TalkViewModel

    @Before
    fun start() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        talk = TalkViewModel(repository, phrases, time)
        scope.launch { talk.ui.collect {} }
        talk.open()
    }

    @After
    fun stop() {
        Dispatchers.resetMain()
        scope.cancel()
        stub.stop()
    }

    @Test
    fun sendShowsTheBubbleAndTheReplyWithItsNoteWhichUndoes() = runBlocking {
        talk.send("remember that I like tea", "happy")
        val note = await { notes().firstOrNull { it.text.contains("I like tea") && it.undo } }
        assertTrue(talk.ui.value.rows.any { it is TalkRow.Mine && it.text == "remember that I like tea" })

        talk.tap(CardTap(note.id, CommandId.NoteUndo))

        await { notes().firstOrNull { it.id == note.id && it.undone } }
        Unit
    }

    @Test
    fun crisisWordsBringCareAndTheHelpline() = runBlocking {
        talk.send("I just want to end it all", "calm")
        val ui = await { talk.ui.value.takeIf { ui -> ui.care && ui.rows.any { row -> row.cards().any { it is CardUi.Helpline } } } }
        // In care only commands survive, so no quick replies are offered.
        assertEquals(emptyList<String>(), ui.quickReplies)
    }

    private fun TalkRow.cards(): List<CardUi> = (this as? TalkRow.Reply)?.cards.orEmpty()

    private fun notes(): List<MemoryCardUi.Note> =
        talk.ui.value.rows.flatMap { it.cards() }.filterIsInstance<MemoryCardUi.Note>()

    /** Polls [read] until it gives a value; the chat works on the repository's own threads. */
    private suspend fun <T : Any> await(read: suspend () -> T?): T = withTimeout(10_000) {
        var value = read()
        while (value == null) {
            Thread.sleep(20)
            value = read()
        }
        value
    }
}
