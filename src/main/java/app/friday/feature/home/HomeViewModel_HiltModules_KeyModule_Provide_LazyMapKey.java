/*
 * Holds the class-name string used as HomeViewModel's lazy key in the key-set entry.
 */
package app.friday.feature.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.friday.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
