package app.friday.feature.drawer;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int drawer_action_failed=2131820660;

    public static int drawer_az_description=2131820661;

    public static int drawer_close=2131820662;

    public static int drawer_description=2131820663;

    public static int drawer_dock_full=2131820664;

    public static int drawer_fav_added=2131820665;

    public static int drawer_fav_removed=2131820666;

    public static int drawer_friday_chat=2131820667;

    public static int drawer_friday_focus=2131820668;

    public static int drawer_friday_goals=2131820669;

    public static int drawer_friday_more=2131820670;

    public static int drawer_friday_tasks=2131820671;

    public static int drawer_launch_failed=2131820672;

    public static int drawer_never_mind=2131820673;

    public static int drawer_no_match=2131820674;

    public static int drawer_popup_dismiss=2131820675;

    public static int drawer_popup_usage=2131820676;

    public static int drawer_popup_work=2131820677;

    public static int drawer_row_options=2131820678;

    public static int drawer_row_paused=2131820679;

    public static int drawer_row_work=2131820680;

    public static int drawer_search_clear=2131820681;

    public static int drawer_search_hint=2131820682;

    public static int drawer_work_failed=2131820683;

    public static int drawer_work_paused=2131820684;

    public static int drawer_work_settings=2131820685;

    public static int drawer_work_suffix=2131820686;

    public static int drawer_work_turn_on=2131820687;

    public static int drawer_work_turning_on=2131820688;
  }
}
