/*
 * Registers TalkViewModel with Hilt in two steps. KeyModule marks its class as a known Hilt
 * view-model key in the activity-retained component. BindsModule, in the view-model component,
 * maps that class key to the TalkViewModel instance as a ViewModel, so Hilt's view-model factory
 * can create it.
 */
package app.friday.feature.talk;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TalkViewModel_HiltModules {
  private TalkViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TalkViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TalkViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TalkViewModel vm);
  }
}
