/*
 * Declares Retrofit calls for reading the current account, patching it two ways on the same path,
 * and posting events. dayRequest turns an UpdateMeRequestDto into the JsonObject that updateDay
 * sends.
 */
package app.friday.core.network

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST

interface AccountApi {
    @GET("api/v1/me")
    suspend fun me(): UpdateMeResponseDto

    /**
     * Takes a prebuilt JsonObject instead of a DTO, so the body goes out with exactly the keys
     * dayRequest wrote.
     */
    @PATCH("api/v1/me")
    suspend fun updateDay(@Body body: JsonObject): UpdateMeResponseDto

    @PATCH("api/v1/me")
    suspend fun updateMe(@Body body: UpdateMeRequestDto): UpdateMeResponseDto

    @POST("api/v1/events")
    suspend fun events(@Body body: EventsRequestDto): EventsResponseDto
}

// Builds a PATCH body with the day fields only; work hours are sent as explicit nulls.
fun dayRequest(request: UpdateMeRequestDto): JsonObject = buildJsonObject {
    put("day_start", request.dayStart)
    put("day_end", request.dayEnd)
    put("work_start", null as String?)
    put("work_end", null as String?)
    put("day_notes", request.dayNotes)
}
