/*
 * Pairs a chat pose with the client id it belongs to.
 */
package app.friday.feature.talk

import app.friday.core.character.ChatPose

data class ThinkingUi(val pose: ChatPose, val forClientId: String)
