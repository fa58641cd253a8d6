package com.sy277.app.push

/**
 * Posted on EventBus when a message has arrived or been read.
 */
class MessageEvent
