/*
 * Pulls TasksModule's bindings into the Hilt graph through includes.
 */
package app.friday.feature.tasks;

@dagger.Module(
        includes = TasksModule.class
)
public final class HiltWrapper_TasksModule {
}
