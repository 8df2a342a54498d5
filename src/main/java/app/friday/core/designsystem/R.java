package app.friday.core.designsystem;

public final class R {

    private R() {}

    public static final class drawable {

        private drawable() {}

        public static int ic_token_calendar = 2131230841;

        public static int ic_token_colour = 2131230842;

        public static int ic_token_count = 2131230843;

        public static int ic_token_goal = 2131230844;

        public static int ic_token_repeat = 2131230845;

        public static int ic_token_timer = 2131230846;
    }

    public static final class font {

        private font() {}

        public static int figtree_latin = 2131296256;

        public static int kalam_bold = 2131296257;

        public static int kalam_regular = 2131296258;

        public static int parkinsans_latin = 2131296259;
    }

    public static final class raw {

        private raw() {}

        public static int ofl_figtree = 2131755009;

        public static int ofl_kalam = 2131755010;

        public static int ofl_parkinsans = 2131755011;
    }

    public static final class string {

        private string() {}

        public static int action_add_one = 2131820573;

        public static int action_back = 2131820574;

        public static int action_close = 2131820576;

        public static int action_mark_done = 2131820577;

        public static int action_reopen = 2131820584;

        public static int calendar_row_description = 2131820599;

        public static int friday_brand = 2131820820;

        public static int meta_line_description = 2131821118;

        public static int ring_state = 2131821200;

        public static int row_description_pair = 2131821201;

        public static int row_description_separator = 2131821202;

        public static int task_done = 2131821356;
    }
}
