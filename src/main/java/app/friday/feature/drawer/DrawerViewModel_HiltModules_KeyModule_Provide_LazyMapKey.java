/*
 * Holds the DrawerViewModel class name that keys KeyModule's key-set entry lazily.
 */
package app.friday.feature.drawer;

public final class DrawerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.friday.feature.drawer.DrawerViewModel";

  static DrawerViewModel keepFieldType;
}
