package app.friday.core.blocker

/// Health of the notification access Friday relies on.
enum class NotificationHealth { On, Off, RestrictedSideload }
