package app.friday.core.auth

import android.content.Context
import app.friday.core.network.TokenProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking

/**
 * The generated factories call these internal providers by the names kotlinc gave them in the
 * former `auth` module (`tokenStore$auth`, ...); @JvmName keeps those names in the one-module build.
 */
@Module
@InstallIn(SingletonComponent::class)
object AuthModule {
    /**
     * One shared store, built on the application context so it never holds an activity.
     */
    @Provides
    @Singleton
    @JvmName("tokenStore\$auth")
    internal fun tokenStore(
        @ApplicationContext context: Context,
    ): TokenStore = DataStoreTokenStore(context)

    /**
     * Creating it requires an AuthConfig binding in the graph.
     */
    @Provides
    @Singleton
    @JvmName("googleAuthorizer\$auth")
    internal fun googleAuthorizer(
        @ApplicationContext context: Context,
        config: AuthConfig,
    ): GoogleAuthorizer = GoogleSignIn(context = context, config = config)

    /** Blocks the calling thread to read the stored session's token. */
    @Provides
    @Singleton
    @JvmName("tokenProvider\$auth")
    internal fun tokenProvider(store: TokenStore): TokenProvider =
        TokenProvider { runBlocking { store.read()?.token } }
}
