package app.friday.debug;

/**
 * A class to get the lazy key of the annotated binding element.
 */
public final class AuthHarnessViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthHarnessViewModel keepFieldType;

  /**
   * Must stay equal to the view model's fully qualified class name.
   */
  public static String lazyClassKeyName = "app.friday.debug.AuthHarnessViewModel";
}
