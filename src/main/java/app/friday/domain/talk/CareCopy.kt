package app.friday.domain.talk

/**
 * Friday's own words and the Tele-MANAS record. Every line is fixed — none of it is the model's.
 */
object CareCopy {

    val lines: List<String> =
        listOf(
            "I'm really glad you told me.",
            "I'm not the right help for this. People are, right now, and it's free.",
        )

    const val NAME = "Tele-MANAS"

    const val HOURS = "24×7"
    const val NOTE = "Free, confidential, in your language"

    const val NUMBER = "14416"

    /**
     * NUMBER is declared above: a constant's initializer may only read constants already declared.
     */
    const val CALL_LABEL = "Call $NUMBER"

    // Sentinel id for the locally built care reply.
    const val LOCAL_ID = -1L

    fun helpline(clientId: String): Widget.Helpline {
        // The button places the call itself.
        val call = WidgetAction.Client(CALL_LABEL, ClientAction.Call(NUMBER))
        // The card id is keyed by clientId, so cards built for different clients get different
        // ids.
        val card: Widget.Helpline =
            Widget.Helpline(
                "local-helpline-$clientId",
                WidgetState.Open,
                listOf(call),
                null,
                NAME,
                NUMBER,
                HOURS,
                NOTE,
            )
        return card
    }

    /**
     * Every reply built here carries id LOCAL_ID.
     */
    fun reply(clientId: String): ChatMessage =
        ChatMessage(
            id = LOCAL_ID,
            role = Role.Friday,
            lines = lines,
            face = Face.Soft,
            widgets = listOf(helpline(clientId)),
        )
}
