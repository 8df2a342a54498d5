package app.friday.di

import app.friday.BuildConfig
import app.friday.core.common.TimeSource
import app.friday.core.data.notebook.FakePhoneDays
import app.friday.core.data.notebook.PhoneDaySource
import app.friday.debug.DebugFakeData
import app.friday.debug.SwitchingPhoneDays
import app.friday.feature.notebook.PhoneDayReader
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * In debug builds, lets [DebugFakeData] switch the real phone days for generated ones;
 * release builds always get the real reader.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object PhoneDaysModule {
    /**
     * Singleton, so every consumer shares one switcher and sees the same data.useFake. Release
     * builds return real, with no fake data built.
     */
    @Provides
    @Singleton
    fun phoneDays(
        real: PhoneDayReader,
        data: DebugFakeData,
        time: TimeSource,
    ): PhoneDaySource =
        if (BuildConfig.DEBUG) SwitchingPhoneDays(real, FakePhoneDays(time), data.useFake)
        else real
}
