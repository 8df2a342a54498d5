/*
 * Lets a debug broadcast drive the focus engine: it sets up, starts or checks a focus session and
 * reports the engine's state back as JSON. onReceive filters the action, then runs execute on an
 * IO coroutine while goAsync keeps the broadcast open. execute turns the string and number extras
 * into FocusOrigin or FocusRequest values for the injected FocusEngine. It then reads engine.state
 * once and turns it into JSON with describe. The result code and data are set on the pending
 * result before finish() releases it.
 */
package app.friday.core.focus.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.friday.core.focus.FocusChoice
import app.friday.core.focus.FocusEngine
import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusRequest
import app.friday.core.focus.FocusState
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Управление главным режимом через широковещательку с action `<package>.FOCUS`:
 *
 * `adb shell am broadcast -a <package>.FOCUS --es cmd setup --es task work --el end 1700000000000`
 *  `--es cmd start --ei min 25 --ez deep false --es allow 12,13
 *  --ez apps true --ez notifications false --ez calls true`
 *  `--es cmd check` — проверка движка.
 */
@AndroidEntryPoint
class FocusCommandReceiver : Hilt_FocusCommandReceiver() {

    /**
     * Ответ — состояние в JSON (RESULT_OK) или имя класса исключения (RESULT_CANCELED).
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects fields here, so engine is set only after this call.
        super.onReceive(context, intent)
        // Any other action returns at once, without calling goAsync.
        if (intent.action != context.packageName + ".FOCUS") return
        // Keeps the broadcast pending after onReceive returns, so the coroutine can still set the
        // result; it must be released with finish().
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = execute(intent)
                pending.resultData = result.toString()
                pending.resultCode = Activity.RESULT_OK
            } catch (e: CancellationException) {
                // Cancellation is rethrown rather than reported as a failure; the finally block
                // still releases the broadcast.
                throw e
            } catch (e: Exception) {
                pending.resultCode = Activity.RESULT_CANCELED
                // Only the exception's simple class name is sent back, not its message.
                pending.resultData = e.javaClass.simpleName
            } finally {
                //finish() вызывается всегда, даже при ошибке или отмене.
                pending.finish()
            }
        }
    }

    /**
     * Команды: setup/start/check; для прочих — просто текущее состояние.
     */
    private suspend fun execute(intent: Intent): JSONObject {
        when (intent.getStringExtra("cmd")) {
            "setup" -> {
                // A missing or non-positive "end" gives a null blockEnd.
                val endMs = intent.getLongExtra("end", 0L)
                engine.openSetup(
                    FocusOrigin(
                        taskId = intent.getStringExtra("task"),
                        blockId = intent.getStringExtra("block"),
                        blockEnd = if (endMs > 0) Instant.ofEpochMilli(endMs) else null,
                    ),
                )
                return engine.state.value.describe().put("setup", true)
            }

            "start" -> {
                // With "12,,13", blank pieces are dropped, giving {"12","13"}; a missing extra
                // gives an empty set.
                val allowOn = intent.getStringExtra("allow") ?: ""
                val launched = engine.start(
                    FocusRequest(
                        minutes = intent.getIntExtra("min", DEFAULT_MINUTES),
                        deep = intent.getBooleanExtra("deep", false),
                        allowed = allowOn.split(',').filter { it.isNotBlank() }.toSet(),
                        choice = FocusChoice(
                            apps = intent.getBooleanExtra("apps", true),
                            notifications = intent.getBooleanExtra("notifications", true),
                            calls = intent.getBooleanExtra("calls", true),
                        ),
                    ),
                )
                // "started" is true only when start returned a non-null value.
                return engine.state.value.describe().put("started", launched != null)
            }

            "check" -> engine.check()
        }
        // Reached by "check" and by a missing or unknown cmd.
        return engine.state.value.describe()
    }

    private fun FocusState.describe(): JSONObject {
        // JSONObject.NULL stands in for absent values, so those keys are still written as null
        // instead of being left out.
        val payload = mutableMapOf<String, Any?>(
            "running" to (running != null),
            "id" to (running?.id ?: JSONObject.NULL),
            "deep" to (running?.deep == true),
            "plannedEnd" to (running?.plannedEndAt?.toString() ?: JSONObject.NULL),
            "leftMs" to leftMs,
            "emergencyLeft" to emergencyLeft,
            "emergencyOpen" to emergencyOpen,
            "callsStillOn" to callsStillOn,
            "switches" to switches.mapKeys { it.key.name }
                .mapValues { (_, s) -> s.off?.name ?: "On" },
            "finished" to (finished?.let {
                "${it.id} early=${it.endedEarly} at=${it.endedAt}"
            } ?: JSONObject.NULL),
        )
        return JSONObject(payload)
    }

    private companion object {
        /**
         * Used when the "min" extra is absent.
         */
        const val DEFAULT_MINUTES = 25
    }

    @Inject
    lateinit var engine: FocusEngine
}
