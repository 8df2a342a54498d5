/*
 * Holds the class-name string used as HomeViewModel's lazy key in the binds map entry.
 */
package app.friday.feature.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.friday.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
