package app.friday.core.blocker;

public final class R {
    private R() {}

    public static final class string {
        public static int a11y_service_summary = 2131820544;

        private string() {}
    }

    public static final class xml {
        public static int friday_accessibility = 2132017154;

        private xml() {}
    }
}
