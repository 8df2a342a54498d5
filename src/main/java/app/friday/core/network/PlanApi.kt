/*
 * Retrofit suspend endpoints for today's plan. Adding, moving and removing a block, and skipping,
 * each return the whole updated PlanTodayDto, so callers can replace their plan state with the
 * response. Block ids go in the URL path, while other inputs go in JSON bodies.
 */
package app.friday.core.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Must be const because annotation arguments need compile-time constants; it is sent only with
 * draft requests.
 */
const val PLAN_CAPS = "X-Friday-Caps: checkin"

/** Today's plan + draft / add / move / remove / skip, and calendar connect. */
interface PlanApi {
    @GET("api/v1/plan/today")
    suspend fun today(): PlanTodayDto

    @POST("api/v1/plan/blocks")
    suspend fun addBlock(@Body body: BlockAddDto): PlanTodayDto

    @POST("api/v1/google/calendar/connect")
    suspend fun connectCalendar(@Body body: ConnectCalendarRequestDto): GoogleAccountDto

    @PATCH("api/v1/plan/blocks/{block_id}")
    suspend fun moveBlock(@Path("block_id") blockId: String, @Body body: BlockTimesDto): PlanTodayDto

    @DELETE("api/v1/plan/blocks/{block_id}")
    suspend fun removeBlock(@Path("block_id") blockId: String): PlanTodayDto

    @POST("api/v1/plan/skip")
    suspend fun skip(@Body body: SkipRequestDto): PlanTodayDto

    @Headers(PLAN_CAPS)
    @POST("api/v1/plan/draft")
    suspend fun draft(@Body body: DraftRequestDto): DraftResponseDto
}
