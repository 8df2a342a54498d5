package app.friday.di

import android.content.Context
import app.friday.BuildConfig
import app.friday.core.auth.AuthConfig
import app.friday.core.blocker.BlockerLaunchGate
import app.friday.core.blocker.FocusScreen
import app.friday.core.designsystem.WindowOrientation
import app.friday.core.launcher.AppLaunchGate
import app.friday.core.launcher.DockLimit
import app.friday.core.network.ApiConfig
import app.friday.feature.focus.screen.FocusScreens
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Each provider below is unscoped unless marked, so Dagger runs it again for every injection.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The build's base URL, unless the `friday.api` system property names another server (a run
     * or test pointing the app at a local stand-in).
     */
    @Provides
    fun apiConfig(): ApiConfig = ApiConfig(System.getProperty("friday.api", BuildConfig.API_BASE_URL))

    @Provides
    fun authConfig(): AuthConfig = AuthConfig("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")

    /**
     * Code that asks for AppLaunchGate receives the BlockerLaunchGate instance, shared only if
     * that class is scoped on its own.
     */
    @Provides
    fun launchGate(gate: BlockerLaunchGate): AppLaunchGate = gate

    // Measured once from the smallest screen width and shared app-wide.
    @Provides
    @Singleton
    fun dockLimit(@ApplicationContext context: Context): DockLimit =
        DockLimit(WindowOrientation.smallestWidthDp(context))

    /**
     * Core code asks for FocusScreen, and the feature's FocusScreens supplies it.
     */
    @Provides
    fun focusScreen(screen: FocusScreens): FocusScreen = screen
}
