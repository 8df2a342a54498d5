package app.friday.core.notifications;

public final class R {
  private R() {
  }
}
