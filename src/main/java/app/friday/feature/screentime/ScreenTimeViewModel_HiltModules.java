package app.friday.feature.screentime;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScreenTimeViewModel_HiltModules {
  private ScreenTimeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts ScreenTimeViewModel into the ViewModel map, keyed by its class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ScreenTimeViewModel.class)
    public abstract ViewModel binds(ScreenTimeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Maps the same class key to true; only the key's presence matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ScreenTimeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
