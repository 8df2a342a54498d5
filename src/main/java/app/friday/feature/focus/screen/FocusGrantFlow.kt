package app.friday.feature.focus.screen

import app.friday.core.focus.FocusChoice
import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusSwitch

/**
 * The grant flow's rules, kept free of Android: what a switch press does
 * ([tap]), what asking for a grant requests ([request]), how the stack reads
 * ([stackChanged]), what going home does while setup is open ([home]), and
 * how the setup draft changes after returning from a settings screen
 * ([afterReturn]).
 */
object FocusGrantFlow {

    /** What a switch press does: toggle when granted, otherwise leave for the grant. */
    fun tap(granted: Boolean): ChipTap = if (granted) ChipTap.Toggle else ChipTap.Leave

    /** The grant request for a switch, flagged when the switch is Apps. */
    fun request(`switch`: FocusSwitch): GrantRequest = GrantRequest(`switch`, `switch` == FocusSwitch.Apps)

    /**
     * Where the stack stands after it changed.
     *
     * @param index where the widget stood when last read, if it was found.
     * @param size the row count it was read against.
     * @param grantOnTop whether a grant is carried on the top widget.
     * @return the read to store, and whether to declare the grant denied.
     */
    fun stackChanged(index: Int?, size: Int, grantOnTop: Boolean): GrantStack {
        // The widget was not found. A grant on the top widget is read as the last row: size 3
        // gives 2.
        if (index == null) return GrantStack(if (grantOnTop) size - 1 else null, false)
        // A stored index at or past the row count means that row is gone, for example index 3 with
        // size 3. The read is cleared and the grant is declared denied.
        if (index >= size) return GrantStack(null, true)
        return GrantStack(index, false)
    }

    /** What going home does: nothing without setup, come back while waiting, otherwise close setup. */
    fun home(setupOpen: Boolean, waiting: Boolean): HomeStep =
        if (!setupOpen) HomeStep.None
        else if (waiting) HomeStep.ComeBack
        else HomeStep.CloseSetup

    /**
     * [draft] as it stands back from [asked]'s settings screen.
     *
     * @param draft the setup draft.
     * @param asked the switch whose settings screen was open.
     * @param grants what the switches read now.
     * @return the draft, with [asked] on where it was actually granted.
     */
    fun afterReturn(draft: SetupDraft, asked: FocusSwitch, grants: FocusGrants): SetupDraft {
        // Without the grant, the draft comes back unchanged. Returning never turns a choice off.
        if (!grants.of(asked)) return draft
        // Only the asked switch turns on, and the other choices keep their values.
        return draft.copy(
            choice = when (asked) {
                // This `when` is an expression, so it must cover every FocusSwitch. A new switch
                // will not compile without a branch here.
                FocusSwitch.Notifications -> draft.choice.copy(notifications = true)
                FocusSwitch.Calls -> draft.choice.copy(calls = true)
                FocusSwitch.Apps -> draft.choice.copy(apps = true)
            }
        )
    }
}
