/*
 * Pulls DrawerModule's bindings into whichever component includes this module.
 */
package app.friday.feature.drawer;

@dagger.Module(
    includes = DrawerModule.class
)
public final class HiltWrapper_DrawerModule {
}
