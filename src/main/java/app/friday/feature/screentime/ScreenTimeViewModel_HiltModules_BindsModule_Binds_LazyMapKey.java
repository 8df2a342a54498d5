/*
 * Holds the string key under which the BindsModule map entry for ScreenTimeViewModel is stored.
 */
package app.friday.feature.screentime;

public final class ScreenTimeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ScreenTimeViewModel keepFieldType;

  public static String lazyClassKeyName = "app.friday.feature.screentime.ScreenTimeViewModel";
}
