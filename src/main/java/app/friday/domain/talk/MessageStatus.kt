/*
 * Names the three states a message can be in, with no rules for moving between them.
 */
package app.friday.domain.talk

enum class MessageStatus { Pending, Ok, Error }
