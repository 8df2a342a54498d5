package app.friday.core.garden;

public final class R {
    private R() {
    }
}
