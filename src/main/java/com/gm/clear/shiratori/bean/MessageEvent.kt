package com.gm.clear.shiratori.bean

/**
 * An app-wide EventBus message, told apart by its event name.
 */
class MessageEvent(val event: String)
