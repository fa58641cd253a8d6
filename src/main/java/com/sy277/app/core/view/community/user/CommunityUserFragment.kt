/*
 * A PlainFragment titled 个人主页; newInstance adds uid, which the page lists under its title.
 */
package com.sy277.app.core.view.community.user

import com.sy277.app.core.view.PlainFragment

class CommunityUserFragment : PlainFragment("个人主页") {

    companion object {
        @JvmStatic
        fun newInstance(uid: Int) = CommunityUserFragment().with("uid" to uid)
    }
}
