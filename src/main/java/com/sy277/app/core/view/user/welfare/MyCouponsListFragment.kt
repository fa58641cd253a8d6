/*
 * Declares a page that only passes 我的代金券 to PlainFragment's constructor.
 */
package com.sy277.app.core.view.user.welfare

import com.sy277.app.core.view.PlainFragment

class MyCouponsListFragment : PlainFragment("我的代金券")
