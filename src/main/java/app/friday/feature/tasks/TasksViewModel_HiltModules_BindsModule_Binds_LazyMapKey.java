/*
 * Holds TasksViewModel's qualified name as the lazy class map key string.
 */
package app.friday.feature.tasks;

public final class TasksViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.friday.feature.tasks.TasksViewModel";

  static TasksViewModel keepFieldType;
}
