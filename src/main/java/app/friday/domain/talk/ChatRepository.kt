package app.friday.domain.talk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** チャット会話のリポジトリ契約。ViewModel はこれ越しに thread を監視する。 */
interface ChatRepository {
    /**
     * Always holds a current value, so a collector gets the latest thread immediately without
     * waiting for open().
     */
    val thread: StateFlow<TalkThread>

    /** 画面を開く／再読み込み。 */
    suspend fun open()

    /** availability だけを引き直す。 */
    suspend fun refreshAvailability()

    /** 送信。[text] は本文、[mood] は気分。 */
    suspend fun send(text: String, mood: String)

    /** 自分メッセージ [messageId] の再送。 */
    suspend fun tryAgain(messageId: Long)

    /** Talk が有効かどうか。 */
    val enabled: Flow<Boolean>

    /** ネットワーク状態。 */
    val online: Flow<Boolean>

    /** 入力途中の下書きを保存する。 */
    suspend fun saveDraft(text: String)

    /** 下書き流。 */
    val draft: Flow<ChatDraft?>

    /** ウィジェット [widgetId] にコマンド [command] を送り、その結果を返す。 */
    suspend fun act(widgetId: String, command: CommandId, params: Map<String, String> = emptyMap()): ActResult

    /** 未送信のメッセージ [clientId] を手動再送する。 */
    suspend fun retryNotSent(clientId: String)
}
