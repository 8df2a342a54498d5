package app.friday.feature.home;

public final class R {
  private R() {
  }

  /**
   * Compiled resource constants
   */
  public static final class string {
    public static int action_open_chat = 2131820579;

    public static int action_open_hub = 2131820580;

    public static int action_open_settings = 2131820581;

    public static int bare_title = 2131820598;

    public static int dock_all_apps = 2131820656;

    public static int dock_open_app = 2131820657;

    public static int first_run_default_home_action = 2131820707;

    public static int first_run_default_home_body = 2131820708;

    public static int first_run_default_home_title = 2131820709;

    public static int first_run_name_action = 2131820710;

    public static int first_run_name_body = 2131820711;

    public static int first_run_name_hint = 2131820712;

    public static int first_run_name_title = 2131820713;

    public static int first_run_not_now = 2131820714;

    public static int first_run_sign_in_action = 2131820715;

    public static int first_run_sign_in_body = 2131820716;

    public static int first_run_sign_in_title = 2131820717;

    public static int first_run_skip = 2131820718;

    public static int first_run_usage_action = 2131820719;

    public static int first_run_usage_body = 2131820720;

    public static int first_run_usage_title = 2131820721;

    public static int lock_prompt_allow = 2131821046;

    public static int lock_prompt_blocked_line = 2131821047;

    public static int lock_prompt_line = 2131821048;

    public static int lock_prompt_open = 2131821049;

    public static int lock_prompt_paused_line = 2131821050;

    public static int lock_prompt_title = 2131821051;

    public static int row_description_separator = 2131821202;

    public static int row_state_count = 2131821203;

    public static int row_state_done = 2131821204;

    public static int screen_time_description = 2131821205;

    public static int screen_time_note = 2131821206;

    public static int screen_time_set_up = 2131821207;

    public static int screen_time_set_up_description = 2131821208;

    public static int screen_time_set_up_note = 2131821209;

    public static int sheet_add_task = 2131821230;

    public static int sheet_all_tasks = 2131821231;

    public static int sheet_calendar = 2131821232;

    public static int sheet_collapsed = 2131821233;

    public static int sheet_events_tomorrow = 2131821234;

    public static int sheet_expanded = 2131821235;

    public static int sheet_no_todos = 2131821236;

    public static int sheet_open_link_action = 2131821237;

    public static int sheet_outdated = 2131821238;

    public static int sheet_outdated_long = 2131821239;

    public static int sheet_plan_tomorrow = 2131821240;

    public static int sheet_see_all = 2131821241;

    public static int sheet_show_less = 2131821242;

    public static int sheet_todos = 2131821243;

    public static int sheet_up_next = 2131821244;

    public static int speech_show_ref = 2131821255;

    public static int toast_add_task = 2131821486;

    public static int toast_all_clear = 2131821487;

    public static int toast_cannot_open = 2131821488;

    public static int toast_plan_tomorrow = 2131821489;

    public static int toast_untick = 2131821490;

    private string() {
    }
  }

  /**
   * Compiled resource constants
   */
  public static final class plurals {
    public static int sheet_blocks = 2131689497;

    public static int sheet_events = 2131689498;

    public static int sheet_open_and_done_count = 2131689499;

    public static int sheet_open_link = 2131689500;

    public static int toast_tasks_left = 2131689511;

    private plurals() {
    }
  }
}
