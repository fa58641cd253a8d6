package com.mvvm.base

/**
 * How a page wants the top of the screen: the top image shown, and dark status-bar icons.
 */
class FragmentBarControl(
    val imageTopVisible: Boolean = false,
    val isBarDarkColor: Boolean = false,
)
