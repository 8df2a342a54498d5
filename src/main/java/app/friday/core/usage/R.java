package app.friday.core.usage;

public final class R {
    private R() {}
}
