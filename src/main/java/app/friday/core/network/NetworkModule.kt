/*
 * Supplies the network stack as Hilt singletons: one ServerClock, one OkHttpClient built around
 * it, one Retrofit on that client, and each API interface generated from that Retrofit, so every
 * call shares the same interceptors, timeouts and JSON rules.
 */
package app.friday.core.network

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.create

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** Server clock authority, created with its defaults. */
    @Provides
    @Singleton
    fun serverClock(): ServerClock = ServerClock()

    /**
     * Passes a non-null clock, so the server-date interceptor is always installed here, unlike the
     * optional path in createHttpClient.
     */
    @Provides
    @Singleton
    fun httpClient(
        config: ApiConfig,
        tokens: TokenProvider,
        clock: ServerClock,
    ): OkHttpClient = createHttpClient(config, clock, tokens)

    @Provides
    @Singleton
    fun retrofit(config: ApiConfig, client: OkHttpClient): Retrofit =
        createRetrofit(config, client)

    @Provides
    @Singleton
    fun authApi(retrofit: Retrofit): AuthApi = retrofit.create()

    @Provides
    @Singleton
    fun dashboardApi(retrofit: Retrofit): DashboardApi = retrofit.create()

    @Provides
    @Singleton
    fun workApi(retrofit: Retrofit): WorkApi = retrofit.create()

    @Provides
    @Singleton
    fun accountApi(retrofit: Retrofit): AccountApi = retrofit.create()

    @Provides
    @Singleton
    fun chatApi(retrofit: Retrofit): ChatApi = retrofit.create()

    @Provides
    @Singleton
    fun planApi(retrofit: Retrofit): PlanApi = retrofit.create()

    @Provides
    @Singleton
    fun notebookApi(retrofit: Retrofit): NotebookApi = retrofit.create()
}
