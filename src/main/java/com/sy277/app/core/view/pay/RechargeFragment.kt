/*
 * Reads a top-up amount and rejects empty, non-numeric or non-positive input. It hands the amount
 * to the pay screen through PayDataHelper, then starts JPPayActivity.
 */
package com.sy277.app.core.view.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import com.sy277.app.R
import com.sy277.app.core.tool.ToastT
import com.sy277.jp.page.pay.JPPayActivity
import com.sy277.v22.PayDataHelper
import ui.fragment.SupportFragment

/** The top-up: the amount typed here is what the bank-card pay screen charges. */
class RechargeFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_recharge, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val amount = view.findViewById<EditText>(R.id.et_amount)!!
        view.findViewById<View>(R.id.btn_bank_pay)!!.setOnClickListener {
            // Text that is not a number, such as "12a", becomes 0.0 and is rejected below, while
            // "12.5" passes as 12.5.
            val value = amount.text.toString().trim().toDoubleOrNull() ?: 0.0
            if (value <= 0) {
                ToastT.warning(getString(R.string.qingshuruchongzhijine))
                return@setOnClickListener
            }
            // Set before the pay activity starts; the amount goes through this shared object, not
            // the intent.
            PayDataHelper.getInstance().mAmount = value
            startActivity(Intent(_mActivity, JPPayActivity::class.java))
        }
    }

    companion object {
        /**
         * showBack is put in the arguments under that key.
         */
        @JvmStatic
        fun newInstance(showBack: Boolean) = RechargeFragment().apply { arguments = bundleOf("showBack" to showBack) }
    }
}
