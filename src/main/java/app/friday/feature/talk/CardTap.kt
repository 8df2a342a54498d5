/*
 * A tap on a card: the target widget, a command and optional string params.
 */
package app.friday.feature.talk

import app.friday.domain.talk.CommandId

data class CardTap(val widgetId: String, val command: CommandId, val params: Map<String, String> = emptyMap())
