package app.friday.core.auth;

public final class R {
  private R() {
  }
}
