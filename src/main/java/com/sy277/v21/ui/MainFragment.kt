/*
 * The main page's fragment. Its view is an empty FrameLayout, which onSupportVisible clears and
 * refills with a new HeaderNavigationLayout each time the fragment becomes visible. tabListener
 * turns the header's tap paths into screens: two start activities directly, and the others run a
 * fragment through FragmentHolderActivity. onCreateView must run before onSupportVisible, because
 * root is only set there.
 */
package com.sy277.v21.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sy277.app.core.data.model.InitDataVo
import com.sy277.app.core.data.model.splash.SplashVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.game.GameDownloadManagerFragment
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.app.core.view.message.MessageActivity
import com.sy277.app.core.view.user.welfare.GameWelfareFragment
import com.sy277.app1.core.view.me.MeFragment
import com.sy277.jp.page.fuli.JPFuliActivity
import com.sy277.v26.widget.HeaderNavigationLayout
import com.sy277.v27.JPSearchActivity
import ui.fragment.SupportFragment

/**
 * The main page: the header, whose taps open the screens they name.
 */
class MainFragment : SupportFragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var root: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A plain container, so the header inside it can be swapped without rebuilding the
        // fragment's view.
        root = FrameLayout(inflater.context)
        return root
    }

    override fun onSupportVisible() {
        // The header reads the login state when it is made, so each return to the page makes it anew.
        root.removeAllViews()
        // tabListener is a property initialised when the fragment is built, so it is ready here
        // even though it is declared below.
        root.addView(HeaderNavigationLayout(_mActivity).apply { cb = tabListener })
    }

    private val tabListener = object : HeaderNavigationLayout.OnTabListener {
        override fun onTabClick(type: String) {
            // Any path not listed here does nothing.
            when (type) {
                "/login" -> FragmentHolderActivity.startFragmentInActivity(_mActivity, LoginFragment.newObj())
                "/search" -> startActivity(Intent(_mActivity, JPSearchActivity::class.java))
                "/download" -> FragmentHolderActivity.startFragmentInActivity(_mActivity, GameDownloadManagerFragment())
                "/user" -> FragmentHolderActivity.startFragmentInActivity(_mActivity, MeFragment())
                "/message" -> startActivity(Intent(_mActivity, MessageActivity::class.java))
                "/draw-welfare" -> JPFuliActivity.jump(_mActivity)
                "/link-base" -> FragmentHolderActivity.startFragmentInActivity(_mActivity, GameWelfareFragment())
            }
        }

        // Page changes from the header are ignored.
        override fun onPageChange(index: Int, type: InitDataVo.MenuItem) {}
    }

    /**
     * The header style lives in the companion, so every MainFragment instance shares it and it
     * outlives any one of them.
     */
    companion object {
        /**
         * The header's style from the server; null keeps the default one.
         */
        var header: SplashVo.AppStyleVo.HeaderInfo? = null
    }
}
