/*
 * Reads a JSON object once, on first demand, on the IO dispatcher, and turns its "crisis" and
 * "soft" string arrays into a PhraseMatcher. The injected read function lets callers supply the
 * text; the Context constructor reads it from assets. Every matcher() call awaits the same
 * deferred, so later callers get the same instance.
 */
package app.friday.core.data.chat

import android.content.Context

import app.friday.domain.talk.PhraseMatcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// Loads the bundled phrases (assets/chat_phrases.json) and builds their matcher lazily, off the main thread.
class ChatPhrasesAsset(
    private val read: () -> String,
    scope: CoroutineScope,
) {
    constructor(context: Context, scope: CoroutineScope) :
        this({ context.assets.open(FILE).bufferedReader().use { it.readText() } }, scope)

    /**
     * LAZY start means nothing is read until the first await; if parsing throws, each await
     * rethrows that failure.
     */
    private val matcher: Deferred<PhraseMatcher> =
        scope.async(Dispatchers.IO, start = CoroutineStart.LAZY) { parse(read()) }

    suspend fun matcher(): PhraseMatcher = matcher.await()

    companion object {
        const val FILE = "chat_phrases.json"

        fun parse(text: String): PhraseMatcher {
            val root = Json.parseToJsonElement(text).jsonObject
            return PhraseMatcher(root.list("crisis"), root.list("soft"))
        }

        // getValue throws when the key is missing, and jsonArray or jsonPrimitive throw when the
        // shape differs; a number such as 3 yields the text "3".
        private fun JsonObject.list(key: String): List<String> = getValue(key).jsonArray.map { it.jsonPrimitive.content }
    }
}
