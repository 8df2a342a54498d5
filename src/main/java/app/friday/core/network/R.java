package app.friday.core.network;

public final class R {
  private R() {
  }
}
