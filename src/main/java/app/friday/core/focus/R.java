package app.friday.core.focus;

public final class R {
    private R() {
    }
}
