package app.friday.core.launcher;

public final class R {
  private R() {
  }
}
