package app.friday.feature.tasks

import android.app.Application
import androidx.datastore.core.DataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.friday.core.common.TimeSource
import app.friday.core.config.RawConfig
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.config.ConfigSources
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.plan.InMemoryPlanDao
import app.friday.core.data.plan.ServerPlanRepository
import app.friday.core.data.prefs.DataStorePrefsRepository
import app.friday.core.data.prefs.PrefsSerializer
import app.friday.core.data.session.SessionRepository
import app.friday.core.data.work.RandomIds
import app.friday.core.data.work.RoomWorkRepository
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.SyncStateEntity
import app.friday.core.data.work.WorkSync
import app.friday.domain.work.GoalKind
import app.friday.domain.work.Task
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.Repeat
import app.friday.domain.work.rules.isDone
import app.friday.feature.goals.CardAction
import app.friday.feature.goals.GoalEdit
import app.friday.feature.goals.GoalSheet
import app.friday.feature.goals.GoalsViewModel
import java.io.File
import java.nio.file.Files
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Tasks board and the Goals screen through their view models, on the Room work repository:
 * every action goes out as a queued command and comes back through the replayed view.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TasksAndGoalsTest {

    private val now = Instant.parse("2026-03-02T10:00:00Z")
    private val today = LocalDate.of(2026, 3, 2)
    private val time = object : TimeSource { override fun now(): Instant = now }
    private val session = object : SessionRepository { override val signedIn = flowOf(true) }
    private val dir: File = Files.createTempDirectory("tasks").toFile()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(),
        FridayDatabase::class.java,
    ).build()
    private val work = RoomWorkRepository(
        db = db,
        session = session,
        sync = object : WorkSync {
            override suspend fun keepFresh() = Unit
            override suspend fun request(reason: SyncReason) = Unit
            override suspend fun schedule() = Unit
            override suspend fun cancel() = Unit
        },
        ids = RandomIds,
        time = time,
    )
    private val prefs = DataStorePrefsRepository(
        DataStoreFactory.create(serializer = PrefsSerializer, scope = scope, produceFile = { File(dir, "prefs.json") }),
    )
    private val configs = ConfigRepository(
        // Nothing loads, so the board reads the emergency config's tokens.
        object : ConfigSources {
            override fun bundled() = RawConfig()
            override fun debug(): RawConfig? = null
        },
        Dispatchers.IO,
    )
    private val clock = TodayClock(time = time, zone = { ZoneOffset.UTC })
    private val toasts = ToastTimeout { base, _ -> base }

    private lateinit var tasks: TasksViewModel
    private lateinit var goals: GoalsViewModel

    @Before
    fun start() = runBlocking {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // A first pull has happened (an empty board), so the view is loaded and dispatches land.
        db.workDao().saveSyncState(SyncStateEntity(userId = 1, cursor = 0, loadedAtMs = 0, pulledAtMs = 0, runStartedAtMs = null, lastError = null))
        val plan = ServerPlanRepository(
            api = { error("the plan is not reached in these tests") },
            dao = InMemoryPlanDao(),
            prefs = prefs,
            signedIn = flowOf(false),
            userId = { null },
            care = flowOf(false),
            defaults = { LocalTime.of(7, 0) to LocalTime.of(22, 0) },
            time = time,
            newId = RandomIds::next,
            scope = scope,
            zone = { ZoneOffset.UTC },
        )
        tasks = TasksViewModel(work, session, configs, clock, toasts, RandomIds, plan, prefs, time)
        goals = GoalsViewModel(work, session, configs, clock, toasts, RandomIds, prefs)
        // The boards are built only while someone watches them.
        scope.launch { tasks.ui.collect {} }
        scope.launch { goals.ui.collect {} }
        work.view.first { it.loaded }
        Unit
    }

    @After
    fun stop() {
        Dispatchers.resetMain()
        scope.cancel()
        db.close()
        dir.deleteRecursively()
    }

    @Test
    fun addCompleteAndUndo() = runBlocking {
        val task = add("Call mum")
        assertEquals(today, task.dueOn)
        // The row comes with the board's own read of the view, the toast with the save: either may be first.
        await { tasks.ui.value.takeIf { ui -> ui.today.any { it.id == task.id } && ui.toast?.message == ToastMessage.Added("Call mum") } }

        assertTrue(tasks.onRingTap(task.id, reducedMotion = true))
        await { viewOf { it.isDone(it.task(task.id)!!, today) } }
        // The board shows the task done, so the undo's own board is the next one with it back in Today.
        await { tasks.ui.value.takeIf { ui -> ui.doneFold != null && ui.toast?.message == ToastMessage.Done("Call mum") && ui.toast?.undo == true } }

        tasks.onUndo()
        await { viewOf { !it.isDone(it.task(task.id)!!, today) } }
        await { tasks.ui.value.takeIf { ui -> ui.doneFold == null && ui.today.any { it.id == task.id } } }
        Unit
    }

    @Test
    fun repeatingTaskIsDueEachDay() = runBlocking {
        tasks.onAddButton(false)
        tasks.onDraft(DraftEdit.Title("Stretch"))
        tasks.onDraft(DraftEdit.RepeatTo(RepeatChoice.Daily))
        tasks.onSave()
        val task = awaitTask("Stretch")
        assertEquals(Repeat.Daily, task.repeat)
        // A repeat saved from today carries no fixed day; it is due today and done for today only.
        assertEquals(null, task.dueOn)
        // The row can show before the view model's own copy of the work view has the task.
        await { tasks.onRingTap(task.id, reducedMotion = true).takeIf { it } }
        await { viewOf { it.countOn(task.id, today) == 1 } }
        val view = work.view.first()
        assertFalse(view.isDone(view.task(task.id)!!, today.plusDays(1)))
    }

    @Test
    fun movedToTomorrowLeavesToday() = runBlocking {
        val task = add("Pay rent")
        await { tasks.ui.value.takeIf { ui -> ui.today.any { it.id == task.id && it.swipe } } }

        tasks.onMoveTomorrow(task.id)

        await { viewOf { it.task(task.id)?.dueOn == today.plusDays(1) } }
        // The add's toast stands until the move's replaces it.
        val ui = await { tasks.ui.value.takeIf { ui -> ui.today.none { it.id == task.id } && ui.toast?.message == ToastMessage.MovedTomorrow } }
        assertTrue((ui.later + ui.anytime).any { it.id == task.id })
    }

    @Test
    fun goalIsCreatedStampedLinkedAndArchived() = runBlocking {
        goals.openNew()
        goals.onDraft(GoalEdit.Kind(GoalKind.Streak))
        goals.onDraft(GoalEdit.Title("Read"))
        goals.onSave()
        val goal = await { work.view.first().goals.firstOrNull { it.title == "Read" } }
        assertEquals(GoalKind.Streak to 21, goal.kind to goal.target)
        // A streak brings its daily task, which the stamp ticks.
        val daily = awaitTask("Read")
        assertEquals(goal.id to Repeat.Daily, daily.goalId to daily.repeat)
        await { goals.ui.value.cards.firstOrNull { it.id == goal.id } }

        assertTrue(goals.onStamp(goal.id))
        await { viewOf { it.countOn(daily.id, today) == 1 } }

        // Linking a loose task through the link sheet.
        val loose = add("Buy a book")
        goals.onOpenLink(goal.id)
        // The sheet lists the task once the goals screen has seen it.
        await { (goals.ui.value.sheet as? GoalSheet.Link)?.rows?.firstOrNull { it.id == loose.id } }
        goals.onLinkToggle(loose.id)
        goals.onSave()
        await { viewOf { it.task(loose.id)?.goalId == goal.id } }

        goals.onCardAction(goal.id, CardAction.Archive)
        goals.onConfirmArchive()
        await { viewOf { it.goal(goal.id)?.archivedAt != null } }
        assertNotNull(work.view.first().goal(goal.id))
    }

    /** Adds a one-off task for today through the add card and returns it once it is in the view. */
    private suspend fun add(title: String): Task {
        tasks.onAddButton(false)
        tasks.onDraft(DraftEdit.Title(title))
        tasks.onSave()
        return awaitTask(title)
    }

    private suspend fun awaitTask(title: String): Task = await { work.view.first().tasks.firstOrNull { it.title == title } }

    private suspend fun viewOf(check: (WorkView) -> Boolean): Boolean? = work.view.first().takeIf(check)?.let { true }

    /** Polls [read] until it gives a value; the work runs on Room's and the repository's threads. */
    private suspend fun <T : Any> await(read: suspend () -> T?): T = withTimeoutOrNull(5_000) {
        var value = read()
        while (value == null) {
            delay(20)
            value = read()
        }
        value
    } ?: throw AssertionError("nothing came within 5 s")
}
