package app.friday.core.blocker

/** What a config save that touches blocking became. */
enum class SaveResult { Applied, RejectedLooserWhileLocked, Unblockable }
