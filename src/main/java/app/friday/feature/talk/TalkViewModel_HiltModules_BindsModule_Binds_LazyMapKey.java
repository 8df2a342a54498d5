/*
 * Holds TalkViewModel's qualified name as the lazy class map key string.
 */
package app.friday.feature.talk;

public final class TalkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.friday.feature.talk.TalkViewModel";

  static TalkViewModel keepFieldType;
}
