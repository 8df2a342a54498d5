/*
 * Five fixed mark values; declaration order sets each one's ordinal and sort order.
 */
package app.friday.feature.talk

enum class Mark { Add, Done, Move, Reopen, Delete }
