package app.friday.debug

import app.friday.core.launcher.HomeResets
import app.friday.core.launcher.HomeRole

/** Dependencies handed to the debug screens. */
class DebugDeps(
    val harness: AuthHarnessViewModel,
    val gallery: DesignGalleryViewModel,
    val apps: AppsDebugViewModel,
    val homeRole: HomeRole,
    val homeResets: HomeResets,
    val signIn: () -> Unit,
)
