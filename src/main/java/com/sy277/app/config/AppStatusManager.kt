package com.sy277.app.config

/**
 * -1 until the splash screen has started the app in this process, so a screen restored after the
 * process died knows that it has to start over.
 */
class AppStatusManager private constructor() {

    var appStatus = -1

    companion object {
        private val instance = AppStatusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
