package app.friday.feature.focus.page;

/**
 * Holds the class name used as the lazy map key.
 */
public final class FocusPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay equal to FocusPageViewModel's qualified name if that class moves or is renamed.
   */
  public static String lazyClassKeyName = "app.friday.feature.focus.page.FocusPageViewModel";

  static FocusPageViewModel keepFieldType;
}
