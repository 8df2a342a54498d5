package app.friday.feature.talk;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TalkViewModel_HiltModules {
  private TalkViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Enters TalkViewModel's class as a map key with the value true. The value itself carries no
     * data.
     */
    @Provides
    @IntoMap
    @LazyClassKey(TalkViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers TalkViewModel as a ViewModel under its own class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TalkViewModel.class)
    public abstract ViewModel binds(TalkViewModel vm);
  }
}
