package app.friday.feature.goals;

public final class R {
  private R() {
  }

  public static final class plurals {
    public static int goals_card_days = 2131689475;

    public static int goals_card_days_left = 2131689476;

    public static int goals_card_ended_ago = 2131689477;

    public static int goals_card_streak_len = 2131689478;

    public static int goals_goals_count = 2131689479;

    public static int goals_goals_sub_decide = 2131689480;

    public static int goals_help_days = 2131689481;

    public static int goals_page_bars_said = 2131689482;

    public static int goals_page_carry = 2131689483;

    private plurals() {
    }
  }

  public static final class string {
    public static int goals_a11y_back_goals = 2131820824;

    public static int goals_a11y_less = 2131820825;

    public static int goals_a11y_more = 2131820826;

    public static int goals_a11y_stamp = 2131820827;

    public static int goals_a11y_stamp_done = 2131820828;

    public static int goals_arch_body = 2131820829;

    public static int goals_arch_cancel = 2131820830;

    public static int goals_arch_title = 2131820831;

    public static int goals_arch_yes = 2131820832;

    public static int goals_archived_on = 2131820833;

    public static int goals_btn_add_task = 2131820834;

    public static int goals_btn_archive = 2131820835;

    public static int goals_btn_deadline = 2131820836;

    public static int goals_btn_link = 2131820837;

    public static int goals_btn_raise = 2131820838;

    public static int goals_by_3m = 2131820839;

    public static int goals_by_month = 2131820840;

    public static int goals_by_pick = 2131820841;

    public static int goals_by_year = 2131820842;

    public static int goals_card_archive = 2131820843;

    public static int goals_card_behind = 2131820844;

    public static int goals_card_by = 2131820845;

    public static int goals_card_count_said = 2131820846;

    public static int goals_card_ended = 2131820847;

    public static int goals_card_hint_name = 2131820848;

    public static int goals_card_no_deadline = 2131820849;

    public static int goals_card_no_target_said = 2131820850;

    public static int goals_card_none_today = 2131820851;

    public static int goals_card_on_pace = 2131820852;

    public static int goals_card_orphan = 2131820853;

    public static int goals_card_pace = 2131820854;

    public static int goals_card_reached = 2131820855;

    public static int goals_card_save = 2131820856;

    public static int goals_card_streak_next = 2131820857;

    public static int goals_card_tag = 2131820858;

    public static int goals_card_to_go = 2131820859;

    public static int goals_card_today = 2131820860;

    public static int goals_card_worked = 2131820861;

    public static int goals_colour_amber = 2131820862;

    public static int goals_colour_cyan = 2131820863;

    public static int goals_colour_green = 2131820864;

    public static int goals_colour_indigo = 2131820865;

    public static int goals_colour_none = 2131820866;

    public static int goals_colour_pink = 2131820867;

    public static int goals_colour_red = 2131820868;

    public static int goals_count_title = 2131820869;

    public static int goals_count_title_one = 2131820870;

    public static int goals_date_none = 2131820871;

    public static int goals_days_other = 2131820872;

    public static int goals_err_name = 2131820873;

    public static int goals_err_target = 2131820874;

    public static int goals_finish_none = 2131820875;

    public static int goals_finish_none_sm = 2131820876;

    public static int goals_finish_number = 2131820877;

    public static int goals_finish_number_sm = 2131820878;

    public static int goals_finish_streak = 2131820879;

    public static int goals_finish_streak_sm = 2131820880;

    public static int goals_goals_archived = 2131820881;

    public static int goals_goals_empty_say = 2131820882;

    public static int goals_goals_empty_sm = 2131820883;

    public static int goals_goals_hero = 2131820884;

    public static int goals_goals_hero_none = 2131820885;

    public static int goals_goals_new = 2131820886;

    public static int goals_goals_sub_behind = 2131820887;

    public static int goals_help_after = 2131820888;

    public static int goals_help_finish = 2131820889;

    public static int goals_help_needs = 2131820890;

    public static int goals_help_no_deadline = 2131820891;

    public static int goals_help_streak = 2131820892;

    public static int goals_hint_target = 2131820893;

    public static int goals_kind_fixed_help = 2131820894;

    public static int goals_lab_days = 2131820895;

    public static int goals_lab_each_day = 2131820896;

    public static int goals_lab_each_day_task = 2131820897;

    public static int goals_lab_unit = 2131820898;

    public static int goals_link_anytime = 2131820899;

    public static int goals_link_in = 2131820900;

    public static int goals_link_linked = 2131820901;

    public static int goals_link_moves = 2131820902;

    public static int goals_link_search = 2131820903;

    public static int goals_link_title = 2131820904;

    public static int goals_link_today = 2131820905;

    public static int goals_name_ph = 2131820906;

    public static int goals_nav_goals = 2131820907;

    public static int goals_new_create = 2131820908;

    public static int goals_new_needs_name = 2131820909;

    public static int goals_new_needs_target = 2131820910;

    public static int goals_new_title = 2131820911;

    public static int goals_page_add = 2131820912;

    public static int goals_page_add_said = 2131820913;

    public static int goals_page_day_to = 2131820914;

    public static int goals_page_days_to = 2131820915;

    public static int goals_page_done = 2131820916;

    public static int goals_page_edit = 2131820917;

    public static int goals_page_empty = 2131820918;

    public static int goals_page_ends_today = 2131820919;

    public static int goals_page_finish_line = 2131820920;

    public static int goals_page_missed = 2131820921;

    public static int goals_page_no_todos = 2131820922;

    public static int goals_page_nothing_due = 2131820923;

    public static int goals_page_nothing_due_today = 2131820924;

    public static int goals_page_of_week = 2131820925;

    public static int goals_page_open_day = 2131820926;

    public static int goals_page_reached = 2131820927;

    public static int goals_page_ring_nothing = 2131820928;

    public static int goals_page_ring_said = 2131820929;

    public static int goals_page_today_day = 2131820930;

    public static int goals_page_units = 2131820931;

    public static int goals_page_week_back = 2131820932;

    public static int goals_page_week_on = 2131820933;

    public static int goals_page_week_range = 2131820934;

    public static int goals_page_worked = 2131820935;

    public static int goals_page_yesterday_day = 2131820936;

    public static int goals_room_full = 2131820937;

    public static int goals_room_switch = 2131820938;

    public static int goals_sheet_save = 2131820939;

    public static int goals_signed_out = 2131820940;

    public static int goals_slot_date = 2131820941;

    public static int goals_slot_finish = 2131820942;

    public static int goals_toast_archived = 2131820943;

    public static int goals_toast_count = 2131820944;

    public static int goals_toast_done = 2131820945;

    public static int goals_toast_goal_added = 2131820946;

    public static int goals_toast_linked = 2131820947;

    public static int goals_toast_linked_open = 2131820948;

    public static int goals_toast_reopened = 2131820949;

    public static int goals_toast_saved = 2131820950;

    public static int goals_toast_undo = 2131820951;

    public static int goals_toast_undo_failed = 2131820952;

    public static int goals_tok_colour = 2131820953;

    public static int goals_tok_days = 2131820954;

    public static int goals_tok_target_value = 2131820955;

    public static int goals_unit_ph = 2131820956;

    public static int goals_warn_streak = 2131820957;

    private string() {
    }
  }
}
