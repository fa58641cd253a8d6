package com.sy277.app

object AppBuildConfig {

    /** This build is the platform's own app, not a custom ("ZDY") one. */
    const val NOT_ZDY_APP = true

    /** The build's id on the update server. */
    const val APP_UPDATE_ID = "1"
}
