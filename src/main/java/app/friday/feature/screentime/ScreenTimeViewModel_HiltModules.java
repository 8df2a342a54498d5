/*
 * Registers ScreenTimeViewModel with Hilt in two places. The ViewModelComponent map binds the
 * class key to the view model, and the ActivityRetainedComponent key set records that the class is
 * a Hilt view model.
 */
package app.friday.feature.screentime;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScreenTimeViewModel_HiltModules {
  private ScreenTimeViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected ScreenTimeViewModel into the view model map. It is keyed by class name
     * through LazyClassKey, so no class literal is needed as the key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ScreenTimeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ScreenTimeViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class key to the key set. The value true marks membership.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ScreenTimeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
