/*
 * Checks that CountryCodeUtil's picker lists 38 entries in an AlertDialog, and that choosing one
 * gives the callback the bare digits and closes the dialog.
 */
package com.sy277.app1.utils

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CountryCodeUtilTest {

    @Test
    fun pickHandsTheBareCodeAndDismisses() {
        // A bare AppCompatActivity is enough to host the dialog.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: String? = null
        CountryCodeUtil().showAlertDialog(activity, object : CountryCodeUtil.CountryCodeCallback {
            override fun cb(code: String) {
                picked = code
            }
        })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("请选择国家/地区", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        val list: ListView = dialog.listView
        assertEquals(38, list.adapter.count)
        assertEquals("香港(+852)", list.adapter.getItem(1))
        // Position 1 is the Hong Kong entry; its name, plus sign and parentheses are stripped,
        // leaving 852.
        list.performItemClick(null, 1, 1)
        // Drains the looper in case the callback or the dismiss is posted rather than run at once.
        ShadowLooper.idleMainLooper()
        assertEquals("852", picked)
        assertFalse(dialog.isShowing)
    }
}
