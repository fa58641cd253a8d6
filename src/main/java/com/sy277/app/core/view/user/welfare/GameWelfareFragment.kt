/*
 * Declares a page that only passes 游戏卡 to PlainFragment's constructor.
 */
package com.sy277.app.core.view.user.welfare

import com.sy277.app.core.view.PlainFragment

class GameWelfareFragment : PlainFragment("游戏卡")
