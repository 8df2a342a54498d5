package app.friday.feature.notebook;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int notebook_a11y_face = 2131821128;

    public static int notebook_a11y_missed = 2131821129;

    public static int notebook_add_note = 2131821130;

    public static int notebook_add_page = 2131821131;

    public static int notebook_back = 2131821132;

    public static int notebook_bold = 2131821133;

    public static int notebook_bullet = 2131821134;

    public static int notebook_cancel = 2131821135;

    public static int notebook_care = 2131821136;

    public static int notebook_cell_focus = 2131821137;

    public static int notebook_cell_over = 2131821138;

    public static int notebook_cell_phone = 2131821139;

    public static int notebook_cell_todos = 2131821140;

    public static int notebook_cell_todos_so_far = 2131821141;

    public static int notebook_cell_unlock = 2131821142;

    public static int notebook_cell_unlocks = 2131821143;

    public static int notebook_clear_confirm = 2131821144;

    public static int notebook_clear_forgotten = 2131821145;

    public static int notebook_clear_help = 2131821146;

    public static int notebook_cleared = 2131821147;

    public static int notebook_day_after = 2131821148;

    public static int notebook_day_before = 2131821149;

    public static int notebook_days_empty_say = 2131821150;

    public static int notebook_days_empty_small = 2131821151;

    public static int notebook_delete_body = 2131821152;

    public static int notebook_delete_page = 2131821153;

    public static int notebook_delete_this_page = 2131821154;

    public static int notebook_delete_title = 2131821155;

    public static int notebook_done = 2131821156;

    public static int notebook_edit = 2131821157;

    public static int notebook_edit_note = 2131821158;

    public static int notebook_empty_say = 2131821159;

    public static int notebook_empty_small = 2131821160;

    public static int notebook_failed = 2131821161;

    public static int notebook_forget = 2131821162;

    public static int notebook_forgotten = 2131821163;

    public static int notebook_forgotten_count = 2131821164;

    public static int notebook_friday = 2131821165;

    public static int notebook_full = 2131821166;

    public static int notebook_italic = 2131821167;

    public static int notebook_line = 2131821168;

    public static int notebook_load_offline = 2131821169;

    public static int notebook_new = 2131821170;

    public static int notebook_new_note = 2131821171;

    public static int notebook_no_checkin = 2131821172;

    public static int notebook_no_words = 2131821173;

    public static int notebook_note_changed = 2131821174;

    public static int notebook_note_hint = 2131821175;

    public static int notebook_noticed = 2131821176;

    public static int notebook_noticed_on = 2131821177;

    public static int notebook_numbered = 2131821178;

    public static int notebook_off = 2131821179;

    public static int notebook_offline = 2131821180;

    public static int notebook_row_count = 2131821181;

    public static int notebook_row_missed = 2131821182;

    public static int notebook_said = 2131821183;

    public static int notebook_save = 2131821184;

    public static int notebook_save_as_note = 2131821185;

    public static int notebook_tab_about = 2131821186;

    public static int notebook_tab_days = 2131821187;

    public static int notebook_title = 2131821188;

    public static int notebook_too_long = 2131821189;

    public static int notebook_true_hint = 2131821190;

    public static int notebook_try_again = 2131821191;

    public static int notebook_undo = 2131821192;

    public static int notebook_whats_true = 2131821193;

    public static int notebook_why = 2131821194;

    public static int notebook_write_hint = 2131821195;

    public static int notebook_wrong = 2131821196;

    public static int notebook_you = 2131821197;
  }

  public static final class plurals {
    private plurals() {}

    public static int notebook_a11y_ring = 2131689493;

    public static int notebook_new_count = 2131689494;

    public static int notebook_notes = 2131689495;

    public static int notebook_pages = 2131689496;
  }
}
