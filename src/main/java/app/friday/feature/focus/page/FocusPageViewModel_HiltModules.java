/*
 * Registers FocusPageViewModel with Hilt's view model lookup through two map entries keyed by the
 * same class. BindsModule, installed in the view model component, maps the key to the injected
 * instance typed as a ViewModel. KeyModule, installed in the activity-retained component, adds the
 * key to the key set with the value true. The two modules hang off different components, so both
 * must keep the same key class.
 */
package app.friday.feature.focus.page;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Modules that register {@link FocusPageViewModel} in the view model maps.
 */
public final class FocusPageViewModel_HiltModules {
  private FocusPageViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FocusPageViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FocusPageViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FocusPageViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
