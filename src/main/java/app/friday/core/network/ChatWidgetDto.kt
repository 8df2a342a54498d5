package app.friday.core.network

/**
 * A structured widget attached to a coach chat message. Each variant wraps
 * the DTO of one widget kind; [Unknown] covers any type this client does
 * not recognise.
 */
sealed interface ChatWidgetDto {
    /** Confirm widget. */
    data class Confirm(val widget: ConfirmWidgetDto) : ChatWidgetDto

    /** Plan widget. */
    data class Plan(val widget: PlanWidgetDto) : ChatWidgetDto

    /** Check-in widget. */
    data class Checkin(val widget: CheckinWidgetDto) : ChatWidgetDto

    /** Skip widget. */
    data class Skip(val widget: SkipWidgetDto) : ChatWidgetDto

    /** Change widget. */
    data class Change(val widget: ChangeWidgetDto) : ChatWidgetDto

    /** Note widget. */
    data class Note(val widget: NoteWidgetDto) : ChatWidgetDto

    /** Helpline widget. */
    data class Helpline(val widget: HelplineWidgetDto) : ChatWidgetDto

    /**
     * Any widget `type` this client build doesn't recognise, kept with its
     * [id] and raw [type].
     */
    data class Unknown(val id: String, val type: String) : ChatWidgetDto
}
