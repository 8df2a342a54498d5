/*
 * Builds NotebookViewModel objects for the Dagger graph. create stores six providers. Each get
 * call resolves every provider once, in declaration order, and passes the results to newInstance,
 * which calls the NotebookViewModel constructor. Nothing is resolved until get runs. Each call
 * yields a new view model, while any sharing of dependencies depends on the providers' scopes.
 */
package app.friday.feature.notebook;

import app.friday.core.data.notebook.NotebookRepository;
import app.friday.core.data.notebook.PhoneDaySource;
import app.friday.core.data.session.SessionRepository;
import app.friday.domain.work.WorkRepository;
import app.friday.feature.tasks.ToastTimeout;
import app.friday.feature.tasks.TodayClock;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotebookViewModel_Factory implements Factory<NotebookViewModel> {
  private final Provider<NotebookRepository> repositoryProvider;

  private final Provider<TodayClock> clockProvider;

  private final Provider<ToastTimeout> toastTimeoutProvider;

  private final Provider<SessionRepository> sessionProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<PhoneDaySource> phoneProvider;

  /**
   * Private, so factories come only from create. The providers are stored without being called.
   */
  private NotebookViewModel_Factory(Provider<NotebookRepository> repositoryProvider,
      Provider<TodayClock> clockProvider, Provider<ToastTimeout> toastTimeoutProvider,
      Provider<SessionRepository> sessionProvider, Provider<WorkRepository> workProvider,
      Provider<PhoneDaySource> phoneProvider) {
    this.repositoryProvider = repositoryProvider;
    this.clockProvider = clockProvider;
    this.toastTimeoutProvider = toastTimeoutProvider;
    this.sessionProvider = sessionProvider;
    this.workProvider = workProvider;
    this.phoneProvider = phoneProvider;
  }

  @Override
  public NotebookViewModel get() {
    // Arguments are evaluated left to right, so a failing provider stops construction before the
    // later ones run. The order must match newInstance and the constructor.
    return newInstance(repositoryProvider.get(), clockProvider.get(), toastTimeoutProvider.get(), sessionProvider.get(), workProvider.get(), phoneProvider.get());
  }

  public static NotebookViewModel_Factory create(
      Provider<NotebookRepository> repositoryProvider, Provider<TodayClock> clockProvider,
      Provider<ToastTimeout> toastTimeoutProvider, Provider<SessionRepository> sessionProvider,
      Provider<WorkRepository> workProvider, Provider<PhoneDaySource> phoneProvider) {
    return new NotebookViewModel_Factory(repositoryProvider, clockProvider, toastTimeoutProvider, sessionProvider, workProvider, phoneProvider);
  }

  /**
   * Lets callers build the view model from ready objects. get funnels through here, so constructor
   * changes must be mirrored here.
   */
  public static NotebookViewModel newInstance(NotebookRepository repository, TodayClock clock,
      ToastTimeout toastTimeout, SessionRepository session, WorkRepository work,
      PhoneDaySource phone) {
    return new NotebookViewModel(repository, clock, toastTimeout, session, work, phone);
  }
}
