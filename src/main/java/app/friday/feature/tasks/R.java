package app.friday.feature.tasks;

public final class R {
    private R() {}

    public static final class plurals {
        private plurals() {}

        public static int tasks_fold_done = 2131689505;

        public static int tasks_goal_days_left = 2131689506;

        public static int tasks_goal_streak = 2131689507;

        public static int tasks_hero_done = 2131689508;

        public static int tasks_hero_late = 2131689509;

        public static int tasks_hero_left = 2131689510;
    }

    public static final class string {
        private string() {}

        public static int tasks_a11y_back = 2131821357;

        public static int tasks_a11y_edit = 2131821358;

        public static int tasks_a11y_less = 2131821359;

        public static int tasks_a11y_more = 2131821360;

        public static int tasks_a11y_move_tomorrow = 2131821361;

        public static int tasks_a11y_set_count = 2131821362;

        public static int tasks_count_title = 2131821363;

        public static int tasks_count_title_one = 2131821364;

        public static int tasks_date_anytime = 2131821365;

        public static int tasks_date_pick = 2131821366;

        public static int tasks_date_today = 2131821367;

        public static int tasks_date_tomorrow = 2131821368;

        public static int tasks_del_body = 2131821369;

        public static int tasks_del_body_streak = 2131821370;

        public static int tasks_del_cancel = 2131821371;

        public static int tasks_del_title = 2131821372;

        public static int tasks_done_today = 2131821373;

        public static int tasks_done_week = 2131821374;

        public static int tasks_done_yesterday = 2131821375;

        public static int tasks_edit_archived_link = 2131821376;

        public static int tasks_empty_say = 2131821377;

        public static int tasks_empty_sm = 2131821378;

        public static int tasks_err_title = 2131821379;

        public static int tasks_fab = 2131821380;

        // Added after the last string id (0x7f1103cc): WhenPanel names them, the old R had none.
        public static int tasks_field_add = 2131821517;

        public static int tasks_field_blocks_only = 2131821518;

        public static int tasks_field_task = 2131821519;

        public static int tasks_fold_done_week = 2131821381;

        public static int tasks_fold_repeats = 2131821382;

        public static int tasks_goal_count = 2131821383;

        public static int tasks_goal_count_unit = 2131821384;

        public static int tasks_goal_ended = 2131821385;

        public static int tasks_goal_ends_today = 2131821386;

        public static int tasks_goal_new_a11y = 2131821387;

        public static int tasks_goal_new_add = 2131821388;

        public static int tasks_goal_new_hint = 2131821389;

        public static int tasks_goal_no = 2131821390;

        public static int tasks_goal_no_finish = 2131821391;

        public static int tasks_hero_clear = 2131821392;

        public static int tasks_hero_none = 2131821393;

        public static int tasks_hero_nothing_due = 2131821394;

        public static int tasks_hero_sleepy = 2131821395;

        public static int tasks_hero_worried = 2131821396;

        public static int tasks_lab_goal = 2131821397;

        public static int tasks_lab_minutes = 2131821398;

        public static int tasks_lab_repeat = 2131821399;

        public static int tasks_lab_starts = 2131821400;

        public static int tasks_lab_time = 2131821401;

        public static int tasks_lab_when = 2131821402;

        public static int tasks_later_none = 2131821403;

        public static int tasks_len_menu = 2131821404;

        public static int tasks_len_none = 2131821405;

        public static int tasks_link_open = 2131821406;

        public static int tasks_nav_goals = 2131821407;

        public static int tasks_nav_offline = 2131821408;

        public static int tasks_nav_tasks = 2131821409;

        public static int tasks_notebook = 2131821410;

        public static int tasks_offer_count = 2131821411;

        public static int tasks_offer_every_day = 2131821412;

        public static int tasks_offer_goal = 2131821413;

        public static int tasks_offer_new_goal = 2131821414;

        public static int tasks_offer_tomorrow = 2131821415;

        public static int tasks_offer_weekdays = 2131821416;

        public static int tasks_opt_minutes = 2131821417;

        public static int tasks_opt_once_line = 2131821418;

        public static int tasks_opt_other = 2131821419;

        public static int tasks_opt_ring_line = 2131821420;

        public static int tasks_pair = 2131821421;

        public static int tasks_panel_count = 2131821422;

        public static int tasks_panel_day = 2131821423;

        public static int tasks_quick_add = 2131821424;

        public static int tasks_quick_needs_name = 2131821425;

        public static int tasks_quick_note_ph = 2131821426;

        public static int tasks_quick_title_ph = 2131821427;

        public static int tasks_rep_every_day = 2131821428;

        public static int tasks_rep_last_day = 2131821429;

        public static int tasks_rep_monthly = 2131821430;

        public static int tasks_rep_monthly_last = 2131821431;

        public static int tasks_rep_on_day = 2131821432;

        public static int tasks_rep_some = 2131821433;

        public static int tasks_rep_weekdays = 2131821434;

        public static int tasks_sec_anytime = 2131821435;

        public static int tasks_sec_later = 2131821436;

        public static int tasks_share_from = 2131821437;

        public static int tasks_share_signed_out = 2131821438;

        public static int tasks_sheet_delete = 2131821439;

        public static int tasks_sheet_save = 2131821440;

        public static int tasks_slot_count = 2131821441;

        public static int tasks_slot_from = 2131821442;

        public static int tasks_slot_from_tomorrow = 2131821443;

        public static int tasks_slot_much = 2131821444;

        public static int tasks_swipe_tomorrow = 2131821445;

        public static int tasks_time_add = 2131821446;

        public static int tasks_time_end_title = 2131821447;

        public static int tasks_time_ended = 2131821448;

        public static int tasks_time_ends = 2131821449;

        public static int tasks_time_err_order = 2131821450;

        public static int tasks_time_err_past = 2131821451;

        public static int tasks_time_more = 2131821452;

        public static int tasks_time_offline = 2131821453;

        public static int tasks_time_range = 2131821454;

        public static int tasks_time_remove = 2131821455;

        public static int tasks_time_running = 2131821456;

        public static int tasks_time_start_title = 2131821457;

        public static int tasks_time_starts = 2131821458;

        public static int tasks_time_to = 2131821459;

        public static int tasks_toast_added = 2131821460;

        public static int tasks_toast_count = 2131821461;

        public static int tasks_toast_deleted = 2131821462;

        public static int tasks_toast_done = 2131821463;

        public static int tasks_toast_moved_tomorrow = 2131821464;

        public static int tasks_toast_reopen = 2131821465;

        public static int tasks_toast_saved = 2131821466;

        public static int tasks_toast_undo = 2131821467;

        public static int tasks_toast_undo_failed = 2131821468;

        public static int tasks_tok_once = 2131821469;

        public static int tasks_tok_said = 2131821470;

        public static int tasks_tok_time = 2131821471;

        public static int tasks_warn_streak = 2131821472;

        public static int tasks_yesterday = 2131821473;

        public static int tasks_yesterday_done = 2131821474;

        public static int tasks_yesterday_none = 2131821475;

        public static int tasks_yesterday_open = 2131821476;
    }
}
