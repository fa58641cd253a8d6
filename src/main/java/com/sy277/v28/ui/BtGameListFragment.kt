package com.sy277.v28.ui

import com.sy277.v31.vip.Zk01GameListFragment

/** The BT games, as the same grid as the 0.1-discount ones. */
class BtGameListFragment : Zk01GameListFragment("BT游戏", "bt")
