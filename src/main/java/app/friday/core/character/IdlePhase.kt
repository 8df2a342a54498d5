/*
 * Declares just two phases, Lively and Rest, with no data or behaviour.
 */
package app.friday.core.character

enum class IdlePhase { Lively, Rest }
