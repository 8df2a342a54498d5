package app.friday.feature.talk;

public final class R {
    private R() {}

    public static final class plurals {
        private plurals() {}

        public static int talk_changes = 2131689501;

        public static int talk_checkin_done_count = 2131689502;

        public static int talk_checkin_meta = 2131689503;

        public static int talk_checkin_more = 2131689504;
    }

    public static final class string {
        private string() {}

        public static int talk_a11y_friday = 2131821305;

        public static int talk_a11y_undo = 2131821306;

        public static int talk_a11y_you = 2131821307;

        public static int talk_archive = 2131821308;

        public static int talk_archive_offline = 2131821309;

        public static int talk_back = 2131821310;

        public static int talk_checkin_also = 2131821311;

        public static int talk_checkin_also_that_day = 2131821312;

        public static int talk_checkin_block = 2131821313;

        public static int talk_checkin_count = 2131821314;

        public static int talk_checkin_deleted = 2131821315;

        public static int talk_checkin_done_elsewhere = 2131821316;

        public static int talk_checkin_mark = 2131821317;

        public static int talk_checkin_missed_meta = 2131821318;

        public static int talk_checkin_offline = 2131821319;

        public static int talk_checkin_read_only = 2131821320;

        public static int talk_checkin_reasons = 2131821321;

        public static int talk_checkin_reopen = 2131821322;

        public static int talk_confirm_question = 2131821323;

        public static int talk_delete = 2131821324;

        public static int talk_delete_offline = 2131821325;

        public static int talk_field = 2131821326;

        public static int talk_field_edit = 2131821327;

        public static int talk_goals = 2131821328;

        public static int talk_helpline_caption = 2131821329;

        public static int talk_helpline_name = 2131821330;

        public static int talk_jump = 2131821331;

        public static int talk_keep = 2131821332;

        public static int talk_kept = 2131821333;

        public static int talk_needs_ok = 2131821334;

        public static int talk_not_sent = 2131821335;

        public static int talk_note_forget = 2131821336;

        public static int talk_note_forget_offline = 2131821337;

        public static int talk_note_noticed = 2131821338;

        public static int talk_note_quoted = 2131821339;

        public static int talk_note_said = 2131821340;

        public static int talk_offline = 2131821341;

        public static int talk_over_cap = 2131821342;

        public static int talk_refused_before = 2131821343;

        public static int talk_retry = 2131821344;

        public static int talk_send = 2131821345;

        public static int talk_still = 2131821346;

        public static int talk_tap_failed = 2131821347;

        public static int talk_tasks_page = 2131821348;

        public static int talk_thinking = 2131821349;

        public static int talk_title = 2131821350;

        public static int talk_try_again = 2131821351;

        public static int talk_undo = 2131821352;

        public static int talk_undo_offline = 2131821353;

        public static int talk_undone = 2131821354;

        public static int talk_unknown_card = 2131821355;
    }
}
