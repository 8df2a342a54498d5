package app.friday;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "app.friday.debug";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 33125;

  public static final String VERSION_NAME = "0.2.0-device-test.manual.4eb7bea";

  public static final String API_BASE_URL = "https://friday.example/";

  public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID";
}
