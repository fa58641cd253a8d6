package com.sy277.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ui.fragment.SupportFragment

/**
 * Base of the layout pages: the layout behind a loading text (see showSuccess), then initViews.
 */
abstract class BaseActivity : AppCompatActivity() {

    private lateinit var frame: StateFrame

    abstract fun getLayoutId(): Int

    /** The LiveBus key of the page's state events, or null. */
    abstract fun getStateEventKey(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frame = StateFrame(this, layoutInflater.inflate(getLayoutId(), null))
        setContentView(frame)
        initViews(savedInstanceState)
    }

    open fun initViews(savedInstanceState: Bundle?) {}

    fun showSuccess() = frame.showSuccess()

    /** Puts the page's first fragment in the container, once. */
    fun loadRootFragment(containerId: Int, fragment: SupportFragment) {
        if (supportFragmentManager.findFragmentById(containerId) == null) {
            supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
        }
    }
}
