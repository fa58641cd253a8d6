/*
 * Plays a video from a URL in a plain Dialog: the VideoView starts once it is prepared and stops
 * when the dialog is dismissed.
 */
package com.sy277.app1.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.widget.VideoView

/**
 * Plays a video in a dialog.
 */
class VideoDialog {

    fun show(activity: Activity, url: String) {
        val video = VideoView(activity)
        video.setVideoURI(Uri.parse(url))
        video.setOnPreparedListener { video.start() }
        Dialog(activity).apply {
            setContentView(video)
            // Stopping on dismiss ends playback as soon as the dialog closes.
            setOnDismissListener { video.stopPlayback() }
            show()
        }
    }
}
