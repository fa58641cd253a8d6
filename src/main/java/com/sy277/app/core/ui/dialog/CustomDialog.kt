package com.sy277.app.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * A dialog showing the view at the given size, placed by the gravity in the window.
 */
class CustomDialog(context: Context, view: View, width: Int, height: Int, gravity: Int) : Dialog(context) {

    init {
        setContentView(view)
        window?.setLayout(width, height)
        window?.setGravity(gravity)
    }
}
