package com.sy277.jp.page.fuli

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The task centre, a screen that this part of the app only opens: it shows its title.
 */
class JPFuliActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            text = "任务中心"
        })
    }

    companion object {
        @JvmStatic
        fun jump(activity: Activity?) {
            activity?.startActivity(Intent(activity, JPFuliActivity::class.java))
        }
    }
}
