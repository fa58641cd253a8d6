/*
 * Shows a modal list of dialling regions and returns the chosen calling code to the caller. The
 * fixed list of code and label pairs feeds showAlertDialog. Its dialog maps the tapped row back to
 * its pair and passes the code to a CountryCodeCallback.
 */
package com.sy277.app1.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.sy277.app.R

class CountryCodeUtil {


    /**
     * Each pair holds the bare dialling digits first, with no plus sign, and the label shown in
     * the dialog second. The list order is the on-screen order.
     */
    private val countryCodes = mutableListOf<Pair<String, String>>(
        Pair("886", "中国台湾(+886)"),
        Pair("852", "香港(+852)"),
        Pair("853", "澳门(+853)"),
        Pair("60", "马来西亚(+60)"),
        Pair("84", "越南(+84)"),
        Pair("81", "日本(+81)"),
        Pair("82", "韩国(+82)"),
        Pair("62", "印度尼西亚(+62)"),
        Pair("65", "新加坡(+65)"),
        Pair("66", "泰国(+66)"),
        Pair("64", "新西兰(+64)"),
        Pair("63", "菲律宾(+63)"),
        Pair("61", "澳大利亚(+61)"),
        Pair("880", "孟加拉国(+880)"),
        Pair("856", "老挝(+856)"),
        Pair("855", "柬埔寨(+855)"),
        Pair("673", "文莱(+673)"),
        Pair("95", "缅甸(+95)"),
        Pair("91", "印度(+91)"),
        Pair("7", "俄罗斯/哈萨克斯坦(+7)"),
        Pair("1", "美国/加拿大(+1)"),
        Pair("49", "德国(+49)"),
        Pair("44", "英国(+44)"),
        Pair("39", "意大利(+39)"),
        Pair("34", "西班牙(+34)"),
        Pair("33", "法国(+33)"),
        Pair("31", "荷兰(+31)"),
        Pair("351", "葡萄牙(+351)"),
        Pair("48", "波兰(+48)"),
        Pair("30", "希腊(+30)"),
        Pair("972", "以色列(+972)"),
        Pair("971", "阿联酋(+971)"),
        Pair("966", "沙特阿拉伯(+966)"),
        Pair("381", "塞尔维亚(+381)"),
        Pair("98", "伊朗(+98)"),
        Pair("55", "巴西(+55)"),
        Pair("27", "南非(+27)"),
        Pair("20", "埃及(+20)"),
    )

    fun showAlertDialog(context: Activity, cb: CountryCodeCallback) {
        // The labels keep the list order, so the row index from the click maps straight back into
        // countryCodes.
        val labels = countryCodes.map { it.second }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.choose_area))
            .setSingleChoiceItems(labels, 0) { dialog, which ->
                dialog.dismiss()
                // This runs after dismiss. Because the dialog cannot be cancelled, picking a row
                // is the only way out, and tapping the preselected first row also fires it, so
                // index 0 yields "886".
                cb.cb(countryCodes[which].first)
            }
            .setCancelable(false)
            .create().show()
    }


    interface CountryCodeCallback {
        fun cb(code: String)
    }
}
