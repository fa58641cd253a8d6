/*
 * A PlainFragment given 实名认证, with two factories that differ only in what they pass to with(): a
 * tip string under "tip", or an int under "type".
 */
package com.sy277.app.core.view.user

import com.sy277.app.core.view.PlainFragment

class CertificationFragment : PlainFragment("实名认证") {

    companion object {
        @JvmStatic
        fun newInstance(tip: String) = CertificationFragment().with("tip" to tip)

        @JvmStatic
        fun newInstance(type: Int) = CertificationFragment().with("type" to type)
    }
}
