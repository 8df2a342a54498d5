/*
 * Gives KeyModule's lazy class key for TasksViewModel as its qualified name.
 */
package app.friday.feature.tasks;

public final class TasksViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.friday.feature.tasks.TasksViewModel";

  static TasksViewModel keepFieldType;
}
