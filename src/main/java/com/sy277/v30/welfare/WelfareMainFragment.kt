/*
 * A PlainFragment given the page title "我的福利", with no behaviour of its own.
 */
package com.sy277.v30.welfare

import com.sy277.app.core.view.PlainFragment

class WelfareMainFragment : PlainFragment("我的福利")
