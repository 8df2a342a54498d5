/*
 * Carries out a presence action by first applying its hide rule and then making one ActionEffects
 * call for the action's kind. Replies go through reply, which shows any non-blank text and picks a
 * reaction from the primary flag and the mood.
 */
package app.friday.feature.home

import app.friday.core.config.ActionKind
import app.friday.core.config.MoodId
import app.friday.domain.presence.PresenceAction

internal fun performAction(
    action: PresenceAction,
    primary: Boolean,
    mood: MoodId,
    effects: ActionEffects,
) {
    val hide = action.hideRule
    val hideUntil = action.hideUntil
    // A hide needs both the rule and its until-time; an action with only one of them hides
    // nothing.
    if (hide != null && hideUntil != null) effects.hideLine(hide, hideUntil)

    when (action.kind) {
        ActionKind.Reply -> reply(action, primary, mood, effects)
        ActionKind.OpenEvent -> {
            effects.openEvent(action.eventId, action.eventStart, action.eventEnd)
            // Open actions react for 1,600 ms only when the action carries its own reaction; there
            // is no fallback here.
            action.react?.let { effects.react(it, 1_600L) }
        }
        ActionKind.OpenTasks -> {
            effects.openTasks()
            action.react?.let { effects.react(it, 1_600L) }
        }
        ActionKind.OpenCalendar -> effects.openCalendar()
        ActionKind.ExpandSheet -> effects.expandSheet()
        ActionKind.OpenScreenTime -> effects.openScreenTime()
        ActionKind.OpenSettings -> effects.openSettings()
        ActionKind.QuietHour -> effects.quietHour()
        ActionKind.AddGoal -> effects.addGoal()
    }
}

/**
 * Shows the reply text, if any, then reacts: a primary reply with its own reaction
 * or joy; any other reply with skepticism when the mood is angry, relief otherwise.
 */
private fun reply(
    action: PresenceAction,
    primary: Boolean,
    mood: MoodId,
    effects: ActionEffects,
) {
    val line = action.reply?.takeIf { it.isNotBlank() }
    if (line != null) effects.toast(line)
    if (primary) {
        val chosen = action.react ?: ActionBehavior.joy
        effects.react(chosen, 1_600L)
        // The boop plays only when the action's own reaction is joy, not when joy is the fallback
        // for a missing reaction.
        if (action.react == ActionBehavior.joy) effects.motion(ActionBehavior.boop)
    } else {
        val angry = mood == ActionBehavior.angry
        effects.react(if (angry) ActionBehavior.skeptic else ActionBehavior.relief, 1_400L)
        if (angry) effects.motion(ActionBehavior.shake)
    }
}
