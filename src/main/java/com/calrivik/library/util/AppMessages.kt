package com.calrivik.library.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Short messages for the user, shown by the app scaffold's snackbar. */
object AppMessages {
    enum class Duration { Short, Long }

    data class Message(val text: String, val duration: Duration)

    @JvmField
    val _messages = MutableSharedFlow<Message>(extraBufferCapacity = 8)

    val messages: SharedFlow<Message> get() = _messages
}
