package app.friday;

public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static int friday_cream = 2131099711;

    public static int ic_launcher_bg = 2131099714;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_monochrome = 2131623938;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 2131820591;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_Friday = 2131886357;

    public static int Theme_Friday_Starting = 2131886358;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 2132017152;

    public static int data_extraction_rules = 2132017153;
  }
}
