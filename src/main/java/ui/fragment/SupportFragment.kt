package ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment

/**
 * Base of the app's fragments: the hosting activity as `_mActivity`, and `onSupportVisible()`
 * each time the page comes to the front.
 */
open class SupportFragment : Fragment() {

    lateinit var _mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    override fun onResume() {
        super.onResume()
        onSupportVisible()
    }

    open fun onSupportVisible() {}

    /** Opens the game's detail page. */
    fun goGameDetail(gameid: Int, gameType: Int) {
        FragmentHolderActivity.startFragmentInActivity(_mActivity, NewGameDetailInfoFragment.newInstance(gameid, gameType))
    }
}
