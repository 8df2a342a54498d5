package app.friday.feature.hub;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int hub_focus_focusing = 2131820958;

    public static int hub_focus_hours = 2131820959;

    public static int hub_focus_hours_minutes = 2131820960;

    public static int hub_focus_minutes = 2131820961;

    public static int hub_focus_nudge = 2131820962;

    public static int hub_focus_off = 2131820963;

    public static int hub_focus_strict = 2131820964;

    public static int hub_focus_today = 2131820965;

    public static int hub_garden_label = 2131820966;

    public static int hub_gate_off = 2131820967;

    public static int hub_gate_on = 2131820968;

    public static int hub_goal_ended = 2131820969;

    public static int hub_goal_ends_today = 2131820970;

    public static int hub_goal_no_finish = 2131820971;

    public static int hub_goals_on_track = 2131820972;

    public static int hub_greeting_afternoon = 2131820973;

    public static int hub_greeting_evening = 2131820974;

    public static int hub_greeting_morning = 2131820975;

    public static int hub_greeting_named = 2131820976;

    public static int hub_hero_ask = 2131820977;

    public static int hub_hero_care = 2131820978;

    public static int hub_hero_checkin = 2131820979;

    public static int hub_hero_checkin_under = 2131820980;

    public static int hub_hero_done_under = 2131820981;

    public static int hub_hero_drafting = 2131820982;

    public static int hub_hero_next = 2131820983;

    public static int hub_hero_next_alone = 2131820984;

    public static int hub_hero_night = 2131820985;

    public static int hub_hero_night_under = 2131820986;

    public static int hub_hero_plan = 2131820987;

    public static int hub_hero_rest = 2131820988;

    public static int hub_hero_rest_under = 2131820989;

    public static int hub_hero_yesterday = 2131820990;

    public static int hub_hero_yesterday_under = 2131820991;

    public static int hub_room_count = 2131820992;

    public static int hub_room_label = 2131820993;

    public static int hub_screen_hours = 2131820994;

    public static int hub_screen_minutes = 2131820995;

    public static int hub_screen_no_locks = 2131820996;

    public static int hub_screen_set_up = 2131820997;

    public static int hub_search = 2131820998;

    public static int hub_search_ask = 2131820999;

    public static int hub_search_clear = 2131821000;

    public static int hub_search_decide = 2131821001;

    public static int hub_search_done = 2131821002;

    public static int hub_search_field = 2131821003;

    public static int hub_search_late = 2131821004;

    public static int hub_search_later = 2131821005;

    public static int hub_search_none = 2131821006;

    public static int hub_search_places = 2131821007;

    public static int hub_search_repeats = 2131821008;

    public static int hub_search_today = 2131821009;

    public static int hub_search_undated = 2131821010;

    public static int hub_settings = 2131821011;

    public static int hub_settings_access = 2131821012;

    public static int hub_settings_attention = 2131821013;

    public static int hub_settings_day = 2131821014;

    public static int hub_settings_home = 2131821015;

    public static int hub_settings_locks = 2131821016;

    public static int hub_settings_looks = 2131821017;

    public static int hub_settings_spoken = 2131821018;

    public static int hub_settings_summary = 2131821019;

    public static int hub_settings_you = 2131821020;

    public static int hub_sign_in_body = 2131821021;

    public static int hub_sign_in_title = 2131821022;

    public static int hub_tile_chat = 2131821023;

    public static int hub_tile_focus = 2131821024;

    public static int hub_tile_goals = 2131821025;

    public static int hub_tile_notebook = 2131821026;

    public static int hub_tile_screen_time = 2131821027;

    public static int hub_tile_todos = 2131821028;

    public static int hub_todos_value = 2131821029;
  }

  public static final class plurals {
    private plurals() {}

    public static int hub_goal_days_left = 2131689484;

    public static int hub_goals_behind = 2131689485;

    public static int hub_hero_block_left = 2131689486;

    public static int hub_hero_block_under = 2131689487;

    public static int hub_hero_done = 2131689488;

    public static int hub_hero_next_under = 2131689489;

    public static int hub_room_streak = 2131689490;

    public static int hub_screen_locked = 2131689491;

    public static int hub_todos_spoken = 2131689492;
  }
}
