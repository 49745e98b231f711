package app.chat

import app.model.ChatListResponseModel

/**
 * One row of a conversation list: the conversation as the chat list endpoint gives it.
 */
data class ChatEntry(val chatListResponseModel: ChatListResponseModel) {
    // The conversation under the name the psychologist's list reads it by.
    val response get() = chatListResponseModel
}

/**
 * The psychologist's conversation list holds the same rows.
 */
typealias ChatItem2 = ChatEntry
