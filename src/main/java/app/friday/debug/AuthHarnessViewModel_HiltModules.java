package app.friday.debug;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthHarnessViewModel_HiltModules {
  private AuthHarnessViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthHarnessViewModel.class)
    public abstract ViewModel binds(AuthHarnessViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuthHarnessViewModel.class)
    public static boolean provide() {
      // The true entry only records that the class has a key in the map; the view model itself
      // comes from the Binds entry.
      return true;
    }
  }
}
