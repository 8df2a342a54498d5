package app.friday.core.blocker

import app.friday.core.model.LaunchSource
import app.friday.domain.blocker.LockState

// Asks the engine for the lock decision of a package whose window came to the front.
internal suspend fun FridayAccessibilityService.handleWindowDecision(changed: String): LockState =
    engine.decide(changed, LaunchSource.Presence)
