package app.friday.feature.lock;

public final class R {
  private R() {}
}
