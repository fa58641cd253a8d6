/*
 * Opens as a PlainFragment titled 积分商城, with no arguments.
 */
package com.sy277.app.core.view.community.integral

import com.sy277.app.core.view.PlainFragment

class CommunityIntegralMallFragment : PlainFragment("积分商城")
