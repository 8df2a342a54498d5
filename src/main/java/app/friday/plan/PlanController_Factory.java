/*
 * Builds PlanController instances for Dagger: the factory keeps one Provider per constructor
 * dependency, and each get() resolves them and passes them to newInstance, which calls the
 * constructor. The plan, debug-data, chat and online-state dependencies are resolved on every
 * get(). The auth, API and fake-day dependencies are passed as Lazy wrappers, so their providers
 * are not called until PlanController asks for them. A factory can only be obtained through
 * create, because the constructor is private.
 */
package app.friday.plan;

import app.friday.core.auth.AuthRepository;
import app.friday.core.data.chat.OnlineState;
import app.friday.core.data.plan.FakePlanDay;
import app.friday.core.network.PlanApi;
import app.friday.debug.DebugFakeData;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.talk.ChatRepository;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanController_Factory implements Factory<PlanController> {
  private final Provider<PlanRepository> planProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<PlanApi> apiProvider;

  private final Provider<FakePlanDay> fakeDayProvider;

  private final Provider<DebugFakeData> dataProvider;

  private final Provider<ChatRepository> chatProvider;

  private final Provider<OnlineState> networkProvider;

  private PlanController_Factory(Provider<PlanRepository> planProvider,
      Provider<AuthRepository> authProvider, Provider<PlanApi> apiProvider,
      Provider<FakePlanDay> fakeDayProvider, Provider<DebugFakeData> dataProvider,
      Provider<ChatRepository> chatProvider, Provider<OnlineState> networkProvider) {
    this.planProvider = planProvider;
    this.authProvider = authProvider;
    this.apiProvider = apiProvider;
    this.fakeDayProvider = fakeDayProvider;
    this.dataProvider = dataProvider;
    this.chatProvider = chatProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public PlanController get() {
    // Each call builds a new PlanController, since nothing is cached here. DoubleCheck.lazy wraps
    // a provider so that its get() runs at most once per Lazy, on first use, and later calls
    // return that same value.
    return newInstance(planProvider.get(), DoubleCheck.lazy(authProvider), DoubleCheck.lazy(apiProvider), DoubleCheck.lazy(fakeDayProvider), dataProvider.get(), chatProvider.get(), networkProvider.get());
  }

  public static PlanController_Factory create(Provider<PlanRepository> planProvider,
      Provider<AuthRepository> authProvider, Provider<PlanApi> apiProvider,
      Provider<FakePlanDay> fakeDayProvider, Provider<DebugFakeData> dataProvider,
      Provider<ChatRepository> chatProvider, Provider<OnlineState> networkProvider) {
    return new PlanController_Factory(planProvider, authProvider, apiProvider, fakeDayProvider, dataProvider, chatProvider, networkProvider);
  }

  /**
   * Static, so a caller that already holds resolved values can build a PlanController without a
   * factory; the argument order follows the PlanController constructor.
   */
  public static PlanController newInstance(PlanRepository plan, Lazy<AuthRepository> auth,
      Lazy<PlanApi> api, Lazy<FakePlanDay> fakeDay, DebugFakeData data, ChatRepository chat,
      OnlineState network) {
    return new PlanController(plan, auth, api, fakeDay, data, chat, network);
  }
}
