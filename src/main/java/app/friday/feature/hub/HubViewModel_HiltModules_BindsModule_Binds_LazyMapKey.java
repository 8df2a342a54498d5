/*
 * Stores HubViewModel's qualified class name as the string used for the BindsModule lazy key.
 */
package app.friday.feature.hub;

public final class HubViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HubViewModel keepFieldType;

  public static String lazyClassKeyName = "app.friday.feature.hub.HubViewModel";
}
