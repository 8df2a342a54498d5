package app.friday.feature.goals;

/**
 * Holds the class name used as the lazy map key.
 */
public final class GoalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay equal to GoalsViewModel's qualified name if that class moves or is renamed.
   */
  public static String lazyClassKeyName = "app.friday.feature.goals.GoalsViewModel";

  static GoalsViewModel keepFieldType;
}
