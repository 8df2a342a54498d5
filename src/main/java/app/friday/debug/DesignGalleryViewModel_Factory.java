/*
 * Creates a DesignGalleryViewModel with a ConfigRepository taken from the held provider. Each
 * get() builds a new view model and asks the provider again, and create stores the provider
 * without resolving it.
 */
package app.friday.debug;

import app.friday.core.data.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DesignGalleryViewModel_Factory implements Factory<DesignGalleryViewModel> {
  private final Provider<ConfigRepository> repositoryProvider;

  private DesignGalleryViewModel_Factory(Provider<ConfigRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DesignGalleryViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DesignGalleryViewModel_Factory create(
      Provider<ConfigRepository> repositoryProvider) {
    return new DesignGalleryViewModel_Factory(repositoryProvider);
  }

  /**
   * Direct construction from a repository already in hand, with no provider involved.
   */
  public static DesignGalleryViewModel newInstance(ConfigRepository repository) {
    return new DesignGalleryViewModel(repository);
  }
}
