/*
 * Declares a page that only passes 游戏攻略 to PlainFragment's constructor.
 */
package com.sy277.app1.core.view.game

import com.sy277.app.core.view.PlainFragment

class GameGuideListFragment : PlainFragment("游戏攻略")
