/*
 * Registers NotebookViewModel with Hilt's view model lookup under a lazy class key. BindsModule,
 * installed in the view model component, maps the key to the NotebookViewModel instance typed as
 * ViewModel. KeyModule, installed in the activity-retained component, adds the same key with a
 * true value to the HiltViewModelMap key set.
 */
package app.friday.feature.notebook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotebookViewModel_HiltModules {
  private NotebookViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NotebookViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NotebookViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotebookViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
