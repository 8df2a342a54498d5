package app.friday.feature.focus;

public final class R {
  private R() {}

  public static final class plurals {
    private plurals() {}

    public static int focus_chip_apps=2131689473;

    public static int focus_page_sessions=2131689474;
  }

  public static final class string {
    private string() {}

    public static int focus_apps=2131820722;

    public static int focus_apps_allowed=2131820723;

    public static int focus_apps_always=2131820724;

    public static int focus_apps_only=2131820725;

    public static int focus_apps_other=2131820726;

    public static int focus_apps_phone=2131820727;

    public static int focus_apps_search=2131820728;

    public static int focus_apps_sub=2131820729;

    public static int focus_apps_title=2131820730;

    public static int focus_back_home=2131820731;

    public static int focus_back_on=2131820732;

    public static int focus_begin=2131820733;

    public static int focus_block_time=2131820734;

    public static int focus_chip_all_apps=2131820735;

    public static int focus_chip_allow=2131820736;

    public static int focus_chip_allow_apps=2131820737;

    public static int focus_chip_allow_calls=2131820738;

    public static int focus_chip_allow_notifications=2131820739;

    public static int focus_chip_calls=2131820740;

    public static int focus_chip_notifications=2131820741;

    public static int focus_chip_off=2131820742;

    public static int focus_chip_on=2131820743;

    public static int focus_deep_rule=2131820744;

    public static int focus_deep_rule_many=2131820745;

    public static int focus_done=2131820746;

    public static int focus_done_title=2131820747;

    public static int focus_emergency_left=2131820748;

    public static int focus_emergency_none=2131820749;

    public static int focus_emergency_note=2131820750;

    public static int focus_ended_title=2131820751;

    public static int focus_for=2131820752;

    public static int focus_hint=2131820753;

    public static int focus_hint_blank=2131820754;

    public static int focus_hold_begin=2131820755;

    public static int focus_hold_end=2131820756;

    public static int focus_just=2131820757;

    public static int focus_just_sub=2131820758;

    public static int focus_keep_holding=2131820759;

    public static int focus_key_delete=2131820760;

    public static int focus_kind_deep=2131820761;

    public static int focus_kind_deep_rule=2131820762;

    public static int focus_kind_deep_rule_many=2131820763;

    public static int focus_kind_focus=2131820764;

    public static int focus_kind_focus_rule=2131820765;

    public static int focus_kind_title=2131820766;

    public static int focus_length=2131820767;

    public static int focus_lets=2131820768;

    public static int focus_mark_done=2131820769;

    public static int focus_min=2131820770;

    public static int focus_minutes=2131820771;

    public static int focus_on=2131820772;

    public static int focus_on_sub=2131820773;

    public static int focus_on_title=2131820774;

    public static int focus_page_back=2131820775;

    public static int focus_page_bar_hours_minutes=2131820776;

    public static int focus_page_bar_selected=2131820777;

    public static int focus_page_bar_spoken=2131820778;

    public static int focus_page_day=2131820779;

    public static int focus_page_deep=2131820780;

    public static int focus_page_ended_early=2131820781;

    public static int focus_page_focused_today=2131820782;

    public static int focus_page_hours=2131820783;

    public static int focus_page_hours_minutes=2131820784;

    public static int focus_page_level=2131820785;

    public static int focus_page_level_nudge=2131820786;

    public static int focus_page_level_nudge_summary=2131820787;

    public static int focus_page_level_off=2131820788;

    public static int focus_page_level_off_summary=2131820789;

    public static int focus_page_level_strict=2131820790;

    public static int focus_page_level_strict_summary=2131820791;

    public static int focus_page_level_waits=2131820792;

    public static int focus_page_none_day=2131820793;

    public static int focus_page_none_today=2131820794;

    public static int focus_page_none_week=2131820795;

    public static int focus_page_now=2131820796;

    public static int focus_page_start=2131820797;

    public static int focus_page_tag=2131820798;

    public static int focus_page_this_week=2131820799;

    public static int focus_page_title=2131820800;

    public static int focus_page_today=2131820801;

    public static int focus_page_week=2131820802;

    public static int focus_page_yesterday=2131820803;

    public static int focus_peek=2131820804;

    public static int focus_running_deep_title=2131820805;

    public static int focus_running_status=2131820806;

    public static int focus_running_status_calls=2131820807;

    public static int focus_running_status_notifications=2131820808;

    public static int focus_running_title=2131820809;

    public static int focus_still_dnd=2131820810;

    public static int focus_stop=2131820811;

    public static int focus_till=2131820812;

    public static int focus_till_chip=2131820813;

    public static int focus_type_anything=2131820814;

    public static int focus_type_count=2131820815;

    public static int focus_verb_deep=2131820816;

    public static int focus_verb_focus=2131820817;

    public static int focus_verb_go=2131820818;

    public static int focus_what=2131820819;
  }
}
