/*
 * Creates TalkViewModel for Hilt from the chat repository, chat phrases asset, time source,
 * TalkPlan, work-day clock, saved-state handle and theme repository. get() pulls one value from
 * each of the seven providers and passes them through newInstance to the constructor. The
 * constructor is private, so create() is the only way to build the factory.
 */
package app.friday.feature.talk;

import androidx.lifecycle.SavedStateHandle;

import app.friday.core.common.TimeSource;
import app.friday.core.data.chat.ChatPhrasesAsset;
import app.friday.core.data.theme.ThemeRepository;
import app.friday.core.data.work.WorkDayClock;
import app.friday.domain.talk.ChatRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TalkViewModel_Factory implements Factory<TalkViewModel> {
  private final Provider<ChatRepository> repositoryProvider;

  private final Provider<ChatPhrasesAsset> phrasesProvider;

  private final Provider<TimeSource> timeProvider;

  /**
   * Resolving this provider builds or fetches the TalkPlan the view model uses, so TalkPlan's own
   * dependencies are resolved whenever get() runs.
   */
  private final Provider<TalkPlan> planProvider;

  private final Provider<WorkDayClock> daysProvider;

  private final Provider<SavedStateHandle> savedProvider;

  private final Provider<ThemeRepository> themesProvider;

  private TalkViewModel_Factory(Provider<ChatRepository> repositoryProvider,
      Provider<ChatPhrasesAsset> phrasesProvider, Provider<TimeSource> timeProvider,
      Provider<TalkPlan> planProvider, Provider<WorkDayClock> daysProvider,
      Provider<SavedStateHandle> savedProvider, Provider<ThemeRepository> themesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.phrasesProvider = phrasesProvider;
    this.timeProvider = timeProvider;
    this.planProvider = planProvider;
    this.daysProvider = daysProvider;
    this.savedProvider = savedProvider;
    this.themesProvider = themesProvider;
  }

  /**
   * Each call resolves all seven providers afresh and constructs a new TalkViewModel; nothing is
   * cached in this factory.
   */
  @Override
  public TalkViewModel get() {
    return newInstance(repositoryProvider.get(), phrasesProvider.get(), timeProvider.get(), planProvider.get(), daysProvider.get(), savedProvider.get(), themesProvider.get());
  }

  public static TalkViewModel_Factory create(Provider<ChatRepository> repositoryProvider,
      Provider<ChatPhrasesAsset> phrasesProvider, Provider<TimeSource> timeProvider,
      Provider<TalkPlan> planProvider, Provider<WorkDayClock> daysProvider,
      Provider<SavedStateHandle> savedProvider, Provider<ThemeRepository> themesProvider) {
    return new TalkViewModel_Factory(repositoryProvider, phrasesProvider, timeProvider, planProvider, daysProvider, savedProvider, themesProvider);
  }

  /**
   * Lets callers build the view model from ready values without going through providers.
   */
  public static TalkViewModel newInstance(ChatRepository repository, ChatPhrasesAsset phrases,
      TimeSource time, TalkPlan plan, WorkDayClock days, SavedStateHandle saved,
      ThemeRepository themes) {
    return new TalkViewModel(repository, phrases, time, plan, days, saved, themes);
  }
}
