/*
 * Reports how one refresh attempt ended, from success to forced sign-out.
 */
package app.friday.core.data.agenda

enum class RefreshResult { Updated, Skipped, Failed, SignedOut }
