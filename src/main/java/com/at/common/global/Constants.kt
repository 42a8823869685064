package com.at.common.global

object Constants {
    /** The app's id on the API server, sent with its requests. */
    const val APP_ID = "com.at.video"

    /** false in the release build: screens use their release filters. */
    const val IS_DEBUG = false
}
