package com.sy277.apk.master

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.v21.ui.MainFragment

/**
 * The launcher: marks the app as started and opens the main page.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStatusManager.getInstance().appStatus = 1
        FragmentHolderActivity.startFragmentInActivity(this, MainFragment())
        finish()
    }
}
