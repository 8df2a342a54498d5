package app.friday.core.data.plan

import app.friday.core.data.prefs.Prefs

// Enabled only when signed in and the plan preference is on.
internal suspend fun planEnabled(signed: Boolean, p: Prefs): Boolean = signed && p.planOn
