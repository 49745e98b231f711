package app.model

/**
 * A chat message as ChatManager hands it to its listeners.
 */
typealias ReceivedMessage = MessageSocketModel
