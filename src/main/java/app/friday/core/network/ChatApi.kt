package app.friday.core.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/** The chat assistant's network surface. */
interface ChatApi {

    /** Today's conversation. */
    @GET("api/v1/chat/today")
    @Headers(CHAT_CAPS)
    suspend fun today(): ChatTodayDto

    /** Sends the user's message. */
    @POST("api/v1/chat/messages")
    @Headers(CHAT_CAPS)
    suspend fun send(@Body body: SendRequestDto): SendResponseDto

    /** Applies a proposed action. */
    @POST("api/v1/chat/actions")
    @Headers(CHAT_CAPS)
    suspend fun act(@Body body: ActionRequestDto): ActionResponseDto

    /** Retries a message. */
    @POST("api/v1/chat/messages/{message_id}/retry")
    @Headers(CHAT_CAPS)
    suspend fun retry(@Path("message_id") messageId: Long): SendResponseDto
}
