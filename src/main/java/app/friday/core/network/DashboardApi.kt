/*
 * Retrofit declares one suspending GET of api/dashboard that returns DashboardResponse.
 */
package app.friday.core.network

import retrofit2.http.GET

interface DashboardApi {
    @GET("api/dashboard")
    suspend fun dashboard(): DashboardResponse
}
