package app.friday.feature.tasks;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TasksViewModel_HiltModules {
  private TasksViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Enters TasksViewModel's class as a map key with the value true. The value itself carries no
     * data.
     */
    @Provides
    @IntoMap
    @LazyClassKey(TasksViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers TasksViewModel as a ViewModel under its own class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TasksViewModel.class)
    public abstract ViewModel binds(TasksViewModel vm);
  }
}
