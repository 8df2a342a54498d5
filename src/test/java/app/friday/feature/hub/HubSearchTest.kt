/*
 * Runs the hub search over a Room work repository backed by an in-memory database, with every sync
 * call stubbed to do nothing and a session that is always signed in. Setup saves a sync state so
 * the repository's view reports loaded, dispatches one task and one goal, then polls the view
 * until both appear and keeps that snapshot. Each test then calls HubSearch.find on the snapshot,
 * together with a fixed list of places and a single setting row, and checks which hits come back
 * and that signing out hides all work.
 */
package app.friday.feature.hub

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.session.SessionRepository
import app.friday.core.data.work.RandomIds
import app.friday.core.data.work.RoomWorkRepository
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.SyncStateEntity
import app.friday.core.data.work.WorkSync
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkView
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The hub's search across places, settings, to-dos and goals, over the Room work repository's
 * view (the view the hub's view model hands the search).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HubSearchTest {

    private val today = LocalDate.of(2026, 3, 2)
    /**
     * A fixed clock at 10:00 UTC on the test day, so the task due on that day reads as due today.
     */
    private val time = object : TimeSource { override fun now(): Instant = Instant.parse("2026-03-02T10:00:00Z") }
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), FridayDatabase::class.java).build()
    private val work = RoomWorkRepository(
        db = db,
        session = object : SessionRepository { override val signedIn = flowOf(true) },
        sync = object : WorkSync {
            // Every sync call returns at once, so the repository works only from the local
            // database.
            override suspend fun keepFresh() = Unit
            override suspend fun request(reason: SyncReason) = Unit
            override suspend fun schedule() = Unit
            override suspend fun cancel() = Unit
        },
        ids = RandomIds,
        time = time,
    )
    /**
     * Each place is listed with the words that find it; "journal" appears only under Notebook.
     */
    private val places = mapOf(
        Place.Todos to listOf("To-dos", "tasks", "todo", "list"),
        Place.Notebook to listOf("Notebook", "notes", "journal", "days"),
    )
    /**
     * One setting row whose extra words include "alarm", a word that is not in its title.
     */
    private val settings = listOf(SettingRowHit("wake", "Wake time", "day", "Your day", listOf("alarm", "morning")))
    private lateinit var view: WorkView

    @Before
    fun start() = runBlocking {
        // A first pull has happened, so the view is loaded and commands land.
        db.workDao().saveSyncState(SyncStateEntity(userId = 1, cursor = 0, loadedAtMs = 0, pulledAtMs = 0, runStartedAtMs = null, lastError = null))
        // Suspends until the view emits with loaded set.
        work.view.first { it.loaded }
        work.dispatch(WorkCommand.AddTask(TaskId("t1"), "Call mum", dueOn = today))
        work.dispatch(WorkCommand.AddGoal(GoalId("g1"), "Read more", GoalKind.Streak, 21))
        // Dispatch returns before the view shows the change, so the view is polled every 20 ms for
        // up to five seconds until both titles are present.
        view = withTimeout(5_000) {
            var v = work.view.first()
            while (v.tasks.none { it.title == "Call mum" } || v.goals.none { it.title == "Read more" }) {
                delay(20)
                v = work.view.first()
            }
            v
        }
    }

    @After
    fun stop() = db.close()

    @Test
    fun findsPlacesSettingsTodosAndGoals() {
        assertEquals(listOf(Place.Notebook), find("journal").places)
        assertEquals(listOf("wake"), find("alarm").settings.map { it.id })
        // The task due on the fixed day comes back in the Today state.
        assertEquals(listOf(TodoHit("t1", "Call mum", TodoState.Today)), find("mum").todos)
        // "read" finds "Read more", so matching ignores case.
        assertEquals(listOf("g1" to "Read more"), find("read").goals.map { it.goalId to it.title })
        // A query made only of spaces gives empty results.
        assertEquals(SearchResults(), find("  "))
    }

    @Test
    fun signedOutFindsNoWork() {
        // With signedIn false, to-do hits are dropped even though the snapshot still holds the
        // task.
        val results = find("mum", signedIn = false)
        assertEquals(emptyList<TodoHit>(), results.todos)
        assertEquals(emptyList<GoalHit>(), find("read", signedIn = false).goals)
    }

    /**
     * Every search uses the snapshot taken in setup, the fixed day and the UTC zone.
     */
    private fun find(query: String, signedIn: Boolean = true) =
        HubSearch.find(query, places, settings, view, today, ZoneOffset.UTC, signedIn)
}
