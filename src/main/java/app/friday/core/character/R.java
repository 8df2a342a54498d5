package app.friday.core.character;

public final class R {
    private R() {}

    public static final class string {
        public static int character_action_quiet = 2131820607;
        public static int character_blurb_cat = 2131820608;
        public static int character_blurb_egg = 2131820609;
        public static int character_description = 2131820610;
        public static int character_name_cat = 2131820611;
        public static int character_name_egg = 2131820612;
        public static int character_pull_hint = 2131820613;

        private string() {}
    }
}
