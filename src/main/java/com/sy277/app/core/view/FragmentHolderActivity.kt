/*
 * Hosts one fragment full screen. startFragmentInActivity packs the fragment's class name and
 * arguments into the intent, and onCreate builds a new fragment from them and puts it in a single
 * container.
 */
package com.sy277.app.core.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.sy277.app.R
import ui.fragment.SupportFragment

/**
 * Shows one fragment. The fragment travels as its class name and arguments, so it is made again
 * when the activity is.
 */
class FragmentHolderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fl_container })
        // When the activity is recreated, the fragment manager restores the fragment itself, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Throws if the class-name extra is missing or the class lacks a public no-argument
            // constructor.
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, intent.getStringExtra(FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(ARGUMENTS)
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
        }
    }

    companion object {
        private const val FRAGMENT = "fragment"
        private const val ARGUMENTS = "arguments"

        /**
         * The instance passed in is never shown: only its class and arguments travel, so state set
         * on it in any other way is lost.
         */
        @JvmStatic
        fun startFragmentInActivity(context: Context?, fragment: SupportFragment) {
            if (context == null) return
            val intent = Intent(context, FragmentHolderActivity::class.java)
                .putExtra(FRAGMENT, fragment.javaClass.name)
                .putExtra(ARGUMENTS, fragment.arguments)
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
