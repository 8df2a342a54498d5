/*
 * Supplies the IdSource from WorkDataModule, and create() always hands back one shared factory.
 * Each get() asks WorkDataModule.idSource anew and fails on a null result, so nothing is cached
 * here.
 */
package app.friday.core.data.work;

import app.friday.domain.work.IdSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkDataModule_IdSourceFactory implements Factory<IdSource> {
  @Override
  public IdSource get() {
    return idSource();
  }

  public static WorkDataModule_IdSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IdSource idSource() {
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.idSource());
  }

  /**
   * The holder class loads on the first create() call, so the single factory is built only then.
   */
  private static final class InstanceHolder {
    static final WorkDataModule_IdSourceFactory INSTANCE = new WorkDataModule_IdSourceFactory();
  }
}
