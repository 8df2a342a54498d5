/*
 * Supplies a FocusEngine by taking seven dependencies from providers and passing them to
 * FocusModule.INSTANCE.engine: the Android context, focus dao and log, blocker health,
 * notification hold, time source and config repository. The static engine method makes the module
 * call and rejects a null result, while get only resolves the providers. Create just wraps the
 * providers, so no dependency is touched until get runs.
 */
package app.friday.core.focus;

import android.content.Context;

import app.friday.core.blocker.BlockerHealth;
import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.focus.FocusDao;
import app.friday.core.data.focus.FocusLog;
import app.friday.core.notifications.NotificationHold;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FocusModule_EngineFactory implements Factory<FocusEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<FocusDao> daoProvider;

  private final Provider<FocusLog> logProvider;

  private final Provider<BlockerHealth> healthProvider;

  private final Provider<NotificationHold> holdProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<ConfigRepository> configProvider;

  private FocusModule_EngineFactory(Provider<Context> contextProvider,
      Provider<FocusDao> daoProvider, Provider<FocusLog> logProvider,
      Provider<BlockerHealth> healthProvider, Provider<NotificationHold> holdProvider,
      Provider<TimeSource> timeProvider, Provider<ConfigRepository> configProvider) {
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.logProvider = logProvider;
    this.healthProvider = healthProvider;
    this.holdProvider = holdProvider;
    this.timeProvider = timeProvider;
    this.configProvider = configProvider;
  }

  @Override
  public FocusEngine get() {
    // Providers are resolved left to right in the order of the argument list, each one on every
    // call; this factory keeps no engine of its own.
    return engine(contextProvider.get(), daoProvider.get(), logProvider.get(), healthProvider.get(), holdProvider.get(), timeProvider.get(), configProvider.get());
  }

  public static FocusModule_EngineFactory create(Provider<Context> contextProvider,
      Provider<FocusDao> daoProvider, Provider<FocusLog> logProvider,
      Provider<BlockerHealth> healthProvider, Provider<NotificationHold> holdProvider,
      Provider<TimeSource> timeProvider, Provider<ConfigRepository> configProvider) {
    return new FocusModule_EngineFactory(contextProvider, daoProvider, logProvider, healthProvider, holdProvider, timeProvider, configProvider);
  }

  public static FocusEngine engine(Context context, FocusDao dao, FocusLog log,
      BlockerHealth health, NotificationHold hold, TimeSource time, ConfigRepository config) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null engine.
    return Preconditions.checkNotNullFromProvides(FocusModule.INSTANCE.engine(context, dao, log, health, hold, time, config));
  }
}
