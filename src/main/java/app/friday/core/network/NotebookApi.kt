/*
 * Retrofit interface of suspending calls to the notebook service, each resolved against the
 * client's base URL since paths are relative. Notes are created, patched and deleted by id; days
 * are listed, fetched, replaced and deleted by their path key; forgotten notes are cleared in one
 * call.
 */
package app.friday.core.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NotebookApi {

    @GET("api/v1/notes")
    suspend fun notes(): NotesResponseDto

    // A null cursor omits the "before" query parameter.
    @GET("api/v1/days")
    suspend fun days(@Query("before") before: String? = null): DaysResponseDto

    @GET("api/v1/days/{day}")
    suspend fun day(@Path("day") day: String): DayOutDto

    @POST("api/v1/notes")
    suspend fun addNote(@Body body: NoteCreateDto): NoteOutDto

    @PATCH("api/v1/notes/{note_id}")
    suspend fun editNote(
        @Path("note_id") id: String,
        @Body body: NotePatchDto,
    ): NoteOutDto

    /**
     * Returns the note itself, unlike deleteDay's separate deletion response type.
     */
    @DELETE("api/v1/notes/{note_id}")
    suspend fun forget(@Path("note_id") id: String): NoteOutDto

    @PUT("api/v1/days/{day}")
    suspend fun putDay(@Path("day") day: String, @Body body: DayPutDto): DayOutDto

    @DELETE("api/v1/days/{day}")
    suspend fun deleteDay(@Path("day") day: String): DeletedResponseDto

    @DELETE("api/v1/notes/forgotten")
    suspend fun clearForgotten(): ClearedResponseDto
}
