package app.friday.feature.hub;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HubViewModel_HiltModules {
  private HubViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts HubViewModel into the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HubViewModel.class)
    public abstract ViewModel binds(HubViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Registers the same class key with the value true, marking that the view model is present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(HubViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
