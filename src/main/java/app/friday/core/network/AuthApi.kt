package app.friday.core.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Auth and account endpoints.
 */
interface AuthApi {
    /**
     * Exchanges a Google sign-in for a session, so it takes no Authorization header, unlike logout
     * and deleteMe.
     */
    @POST("auth/google/mobile")
    suspend fun googleMobile(@Body request: GoogleMobileRequest): GoogleMobileResponse

    /** Logs out the caller's mobile session. */
    @POST("auth/mobile/logout")
    suspend fun logout(@Header("Authorization") authorization: String): LogoutResponse

    /** Deletes the caller's account data server-side. */
    @DELETE("api/v1/me")
    suspend fun deleteMe(@Header("Authorization") authorization: String): DeleteMeResponse
}
