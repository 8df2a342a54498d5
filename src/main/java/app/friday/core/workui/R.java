package app.friday.core.workui;

public final class R {
    private R() {}

    public static final class plurals {
        public static int work_meta_late = 2131689512;
        private plurals() {}
    }

    public static final class string {
        public static int work_err_other = 2131821502;
        public static int work_err_task_deleted = 2131821503;
        public static int work_err_day_closed = 2131821498;
        public static int work_err_goal_archived = 2131821499;
        public static int work_err_invalid_dates = 2131821500;
        public static int work_err_kind_fixed = 2131821501;
        public static int work_meta_due_today = 2131821506;
        public static int work_meta_starts = 2131821512;
        public static int work_meta_yesterday = 2131821516;
        public static int work_meta_tomorrow = 2131821514;
        public static int work_meta_since = 2131821511;
        public static int work_meta_daily = 2131821505;
        public static int work_meta_weekdays = 2131821515;
        public static int work_meta_count = 2131821504;
        public static int work_meta_times = 2131821513;
        public static int work_meta_min = 2131821507;
        public static int work_meta_next = 2131821510;
        public static int work_meta_monthly = 2131821508;
        public static int work_meta_monthly_last = 2131821509;
        private string() {}
    }
}
