/*
 * Activity that hosts the Compose PLUS screen and keeps itself in a static field while it is
 * alive.
 */
package com.sy277.jp.page.plus

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import com.sy277.v27.BaseJPActivity

/** Hosts the PLUS page; a new freshKey value loads it again. */
class JPPlusActivity : BaseJPActivity() {
    companion object {
        var activity: JPPlusActivity? = null
        val freshKey = mutableIntStateOf(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // It is recorded before super.onCreate runs, so code run during creation can already reach
        // it.
        activity = this
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared only if it still points here, so an older instance being destroyed
        // does not erase a newer one.
        if (activity == this) activity = null
    }

    @Composable
    override fun Content() {
        PlusScreen()
    }
}
