/*
 * Registers AuthHarnessViewModel with Hilt's view-model lookup in two halves. BindsModule binds
 * the instance into the ViewModel map of the ViewModelComponent. KeyModule adds its class key to a
 * key set in the ActivityRetainedComponent. Both rely on the identical lazy class key and must
 * stay in step.
 */
package app.friday.debug;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthHarnessViewModel_HiltModules {
  private AuthHarnessViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthHarnessViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AuthHarnessViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuthHarnessViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Fixed marker value; the key's entry in the key set is what this contributes.
      return true;
    }
  }
}
