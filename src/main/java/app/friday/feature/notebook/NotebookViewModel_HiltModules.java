package app.friday.feature.notebook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotebookViewModel_HiltModules {
  private NotebookViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts NotebookViewModel into the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NotebookViewModel.class)
    public abstract ViewModel binds(NotebookViewModel vm);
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
    @LazyClassKey(NotebookViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
