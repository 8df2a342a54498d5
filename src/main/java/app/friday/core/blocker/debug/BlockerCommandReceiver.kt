/*
 * Runs debug commands sent by broadcast against the app blocker, accepting only the action made of
 * the app's package name plus ".BLOCKER". The "cmd" extra picks the command, which works on the
 * engine, health state, preferences, usage data or emergency-unlock records. onReceive keeps the
 * broadcast open with goAsync and runs execute on the IO dispatcher. It reports the returned
 * string with RESULT_OK, or the exception message with RESULT_CANCELED. Rule-saving, usage and
 * preference commands return their own value; the rest fall through to a refresh and a JSON dump
 * of engine and health state.
 */
package app.friday.core.blocker.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import app.friday.core.blocker.AccessibilityHealth
import app.friday.core.blocker.BlockerEngine
import app.friday.core.blocker.BlockerHealth
import app.friday.core.common.TimeSource
import app.friday.core.data.db.EmergencyUnlockDao
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.usage.UsageRepository
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.BlockWindow
import app.friday.domain.blocker.LockKind
import app.friday.domain.blocker.LockNow
import app.friday.domain.blocker.LockState
import dagger.hilt.android.AndroidEntryPoint
import java.time.DayOfWeek
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@AndroidEntryPoint
class BlockerCommandReceiver : Hilt_BlockerCommandReceiver() {
    @Inject lateinit var engine: BlockerEngine
    @Inject lateinit var health: BlockerHealth
    @Inject lateinit var prefs: PrefsRepository
    @Inject lateinit var time: TimeSource
    @Inject lateinit var usage: UsageRepository
    @Inject lateinit var emergencyDao: EmergencyUnlockDao

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass call fills the injected fields, so it must run before any of them is
        // used.
        super.onReceive(context, intent)
        if (intent.action != "${context.packageName}.BLOCKER") return
        // goAsync lets the work outlive onReceive; the finally block calls finish on every path,
        // including failures, so the broadcast is never left pending.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = execute(intent)
                pending.resultCode = Activity.RESULT_OK
                pending.resultData = result
                Log.i(TAG, result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                pending.resultCode = Activity.RESULT_CANCELED
                pending.resultData = e.message ?: "Invalid blocker command"
                Log.w(TAG, "Blocker command failed", e)
            } finally { pending.finish() }
        }
    }

    /**
     * A missing pkg (requireNotNull), a failed require or an unknown enum name throws here, and
     * onReceive turns that into RESULT_CANCELED with the exception message.
     */
    private suspend fun execute(intent: Intent): String {
        val pkg = intent.getStringExtra("pkg")
        when (intent.getStringExtra("cmd")) {
            "dump" -> {}
            "reset" -> if (pkg == null) engine.reset() else engine.resetPackage(pkg)
            "health" -> health.debugOverride(intent.getStringExtra("a11y")?.let { AccessibilityHealth.valueOf(it) })
            "guard" -> {
                val now = time.now()
                return engine.save(BlockRule(requireNotNull(pkg), createdAt = now)).name
            }
            "unblock" -> return engine.unblock(requireNotNull(pkg)).name
            "shortTimers" -> engine.setShortTimers(intent.getBooleanExtra("on", false))
            "emergencyReset" -> if (pkg == null) engine.resetEmergency() else {
                // With a pkg, only that package's records from local midnight today up to the next
                // midnight are cleared; at 15:00 in the device zone the range runs from 00:00
                // today to 00:00 tomorrow.
                val now = time.now().atZone(ZoneId.systemDefault())
                val start = now.toLocalDate().atStartOfDay(now.zone).toInstant().toEpochMilli()
                val end = now.toLocalDate().plusDays(1).atStartOfDay(now.zone).toInstant().toEpochMilli()
                emergencyDao.clearPackageBetween(pkg, start, end)
            }
            "endPass" -> engine.endEmergency(requireNotNull(pkg))
            "usage" -> {
                val today = usage.liveToday(requireNotNull(pkg))
                return JSONObject()
                    .put("activeMs", today.activeMs)
                    .put("opensBefore", today.opensBefore)
                    .toString()
            }
            "autoLaunch" -> {
                // The hasExtra check lets a call without "delay" just read the setting instead of
                // writing the default 0.
                if (intent.hasExtra("delay")) {
                    prefs.setAutoLaunchDelayMs(intent.getIntExtra("delay", 0))
                }
                return prefs.load().autoLaunchDelayMs.toString()
            }
            "autoKeyboard" -> {
                if (intent.hasExtra("on")) {
                    prefs.setAutoSearchKeyboard(intent.getBooleanExtra("on", true))
                }
                return prefs.load().autoSearchKeyboard.toString()
            }
            "window", "lock", "limit" -> {
                // The rule is read after a refresh so edits start from current engine state; a
                // package with no rule gets a fresh one created now.
                require(!pkg.isNullOrBlank()) { "pkg required" }
                engine.refresh()
                val now = time.now()
                val rule = engine.state.value.rules[pkg]
                    ?: BlockRule(pkg, createdAt = now)
                // "window" appends to the existing windows, with start and end defaulting to 0.
                // "limit" changes only the limits whose extras are present and requires each to be
                // positive.
                val next = when (intent.getStringExtra("cmd")) {
                    "window" -> rule.copy(
                        windows = rule.windows + BlockWindow(
                            startMin = intent.getIntExtra("start", 0),
                            endMin = intent.getIntExtra("end", 0),
                            days = days(intent.getStringExtra("days") ?: "all")),
                        updatedAt = now)
                    "limit" -> rule.copy(
                        dailyTimeMin = if (intent.hasExtra("min")) intent.getIntExtra("min", 1).also { require(it > 0) } else rule.dailyTimeMin,
                        dailyOpens = if (intent.hasExtra("opens")) intent.getIntExtra("opens", 1).also { require(it > 0) } else rule.dailyOpens,
                        updatedAt = now)
                    else -> {
                        // For example, min=15 locks until now plus 900 seconds. The lock also
                        // stores wall time, elapsed time and boot count taken from one clock
                        // snapshot.
                        val minutes = intent.getIntExtra("min", 1)
                        require(minutes > 0)
                        val clock = engine.clockSnapshot()
                        rule.copy(
                            lockNow = LockNow(
                                until = now.plusSeconds(minutes * SECONDS_PER_MINUTE),
                                kind = LockKind.Custom,
                                setAtWallMs = now.toEpochMilli(),
                                setAtElapsedMs = clock.elapsedMs,
                                bootCount = clock.bootCount),
                            updatedAt = now)
                    }
                }
                return engine.save(next).name
            }
            else -> error("Unknown command: ${intent.getStringExtra("cmd")}")
        }
        // Refreshing before the dump makes the output reflect the command that just ran.
        engine.refresh(); return dump()
    }

    /**
     * Locked packages report cause and until; open packages report guarded and the pass expiry, or
     * JSON null when there is no pass.
     */
    private fun dump(): String {
        val current = engine.state.value
        val states = JSONObject()
        for ((pkg, state) in current.states) {
            states.put(pkg, when (state) {
                is LockState.Locked -> JSONObject().put("locked", true)
                    .put("cause", state.cause.name).put("until", state.until?.toString())
                is LockState.Open -> {
                    val pass = state.pass
                    JSONObject().put("locked", false).put("guarded", state.guarded)
                        .put("pass", pass?.expiresAt?.toString() ?: JSONObject.NULL)
                }
            })
        }
        return JSONObject().put("states", states)
            .put("rules", JSONArray(current.rules.keys.toList()))
            .put("a11y", health.state.value.a11y.name)
            .put("defaultHome", health.state.value.defaultHome)
            .put("emergencyLeft", current.emergencyLeft)
            .put("shortTimers", current.shortTimers).toString()
    }

    /**
     * "weekdays" takes the first five DayOfWeek entries (Monday to Friday) and "weekends" the
     * remaining two. Any other value is a comma list of full day names, matched
     * case-insensitively, so "monday, FRIDAY" works while "mon" throws.
     */
    private fun days(value: String) = when (value) {
        "weekdays" -> DayOfWeek.entries.take(WEEKDAYS).toSet()
        "weekends" -> DayOfWeek.entries.drop(WEEKDAYS).toSet()
        "all" -> DayOfWeek.entries.toSet()
        else -> value.split(',').map { DayOfWeek.valueOf(it.trim().uppercase(Locale.ROOT)) }.toSet()
    }

    private companion object {
        const val SECONDS_PER_MINUTE = 60L
        const val WEEKDAYS = 5
        const val TAG = "FridayBlocker"
    }
}
