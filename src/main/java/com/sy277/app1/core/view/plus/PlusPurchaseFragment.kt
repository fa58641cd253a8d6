/*
 * Declares a page that only passes 购买PLUS会员 to PlainFragment's constructor.
 */
package com.sy277.app1.core.view.plus

import com.sy277.app.core.view.PlainFragment

class PlusPurchaseFragment : PlainFragment("购买PLUS会员")
