package app.friday.core.data.chat

// Chat is enabled only when the feature is on and somebody is signed in.
internal object EnabledCheck {
    /**
     * True only when both are true; signedIn is skipped when on is false.
     */
    operator fun invoke(on: Boolean, signedIn: Boolean) = on && signedIn
}
