package app.friday.core.data.chat

import javax.inject.Qualifier

// Qualifier for the chat layer's coroutine scope.
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ChatScope
