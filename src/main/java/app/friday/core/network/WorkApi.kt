package app.friday.core.network

import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The Work API: the read boundary (state, changes), the op write
 * funnel (`POST .../ops`) and the undo boundary.
 */
interface WorkApi {
    /** Full current state. */
    @GET("api/v1/work")
    suspend fun state(): WorkStateDto

    /** Changes after `since`. */
    @GET("api/v1/work/changes")
    suspend fun changes(@Query("since") since: Long): ChangesDto

    /** Submits a batch of ops. */
    @POST("api/v1/work/ops")
    suspend fun ops(@Body body: JsonObject): OpsResponseDto

    /** Undoes a previous op. */
    @POST("api/v1/work/undo")
    suspend fun undo(@Body body: UndoRequestDto): OpResultDto
}
