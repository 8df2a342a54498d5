/*
 * Stores NotebookViewModel's qualified class name as the string used for the BindsModule lazy key.
 */
package app.friday.feature.notebook;

public final class NotebookViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NotebookViewModel keepFieldType;

  public static String lazyClassKeyName = "app.friday.feature.notebook.NotebookViewModel";
}
