package com.sy277.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mvvm.base.FragmentBarControl
import com.sy277.app.core.data.model.jump.AppJumpInfoBean
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.browser.BrowserActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.app.model.UserInfoModel
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ui.fragment.SupportFragment

/**
 * Base of the view-model pages: the view model of the type argument, the page's layout behind a
 * loading text (see showSuccess), an optional top image, and EventBus for pages with @Subscribe.
 */
abstract class BaseFragment<VM : ViewModel> : SupportFragment() {

    lateinit var mViewModel: VM

    val viewModel: VM?
        get() = mViewModel

    /** The image behind the top of the page, when barControl asks for it. */
    var imageTop: ImageView? = null

    private lateinit var frame: StateFrame

    open fun barControl() = FragmentBarControl()

    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        mViewModel = ViewModelProvider(this)[type]
        val bar = barControl()
        frame = StateFrame(inflater.context, inflater.inflate(getLayoutResId(), container, false))
        if (bar.imageTopVisible) {
            imageTop = ImageView(inflater.context).also {
                frame.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        WindowCompat.getInsetsController(requireActivity().window, frame).isAppearanceLightStatusBars = bar.isBarDarkColor
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    open fun initView(state: Bundle?) {}

    fun setRootBackgroundColor(color: Int) = frame.setBackgroundColor(color)

    /** The root of the page's layout. */
    fun getRootView(): View = frame.content

    fun showSuccess() = frame.showSuccess()

    /** True when signed in; otherwise opens the sign-in. */
    fun checkLogin(): Boolean {
        if (UserInfoModel.getInstance().isLogined) return true
        FragmentHolderActivity.startFragmentInActivity(_mActivity, LoginFragment.newObj())
        return false
    }

    fun getS(@StringRes resId: Int): String = getString(resId)

    /** Opens what a banner or link names: a web page or a game. */
    fun appJumpAction(info: AppJumpInfoBean) {
        val param = info.param ?: return
        when (info.page_type) {
            "url" -> BrowserActivity.newInstance(_mActivity, param.target_url ?: "")
            "game" -> FragmentHolderActivity.startFragmentInActivity(
                _mActivity, NewGameDetailInfoFragment.newInstance(param.gameid, param.game_type)
            )
        }
    }
}
