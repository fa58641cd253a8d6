package com.sy277.jp.page.pay

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import com.sy277.v27.BaseJPActivity

/** The bank-card top-up of PayDataHelper's amount. */
class JPPayActivity : BaseJPActivity() {

    companion object {
        /** Changed to make the screen load its cards again. */
        val state = mutableIntStateOf(0)
        var activity: JPPayActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
    }

    override fun onDestroy() {
        if (activity == this) activity = null
        super.onDestroy()
    }

    @Composable
    override fun Content() {
        UnionPayScreen()
    }
}
