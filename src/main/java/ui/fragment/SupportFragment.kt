package ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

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
}
