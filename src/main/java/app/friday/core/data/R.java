package app.friday.core.data;

public final class R {
    private R() {}
}
