package app.friday.feature.screentime;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int st_title = 2131821289;
        public static int st_today = 2131821290;
        public static int st_week = 2131821292;
        public static int st_day = 2131821269;
        public static int st_unfold_chart = 2131821291;
        public static int st_access_title = 2131821259;
        public static int st_access_body = 2131821256;
        public static int st_access_hint = 2131821258;
        public static int st_access_button = 2131821257;
        public static int st_cap_today_by_hour = 2131821268;
        public static int st_cap_each_day = 2131821267;
        public static int st_cap_by_hour = 2131821266;
        public static int st_range = 2131821285;
        public static int st_not_used_today = 2131821280;
        public static int st_not_used_day = 2131821279;
        public static int st_not_used_week = 2131821281;
        public static int st_cap_busiest = 2131821265;
        public static int st_less_than_minute = 2131821277;
        public static int st_budget_hours = 2131821263;
        public static int st_budget_minutes = 2131821264;
        public static int st_none = 2131821278;
        public static int st_over_budget = 2131821284;
        public static int st_last_7_days = 2131821276;
        public static int st_note_of_week = 2131821283;
        public static int st_note_of_day = 2131821282;
        public static int st_fact_avg = 2131821270;
        public static int st_row_expanded = 2131821288;
        public static int st_row_collapsed = 2131821286;
        public static int st_row_description = 2131821287;
        public static int st_back = 2131821261;
        public static int st_block_custom = 2131821262;
        public static int st_fact_longest = 2131821271;
        public static int st_fact_share = 2131821275;
        public static int st_fact_of_day = 2131821272;
        public static int st_fact_opens = 2131821273;
        public static int st_fact_per_day = 2131821274;
        public static int st_all_apps = 2131821260;
    }
}
