/*
 * Opens the URL from its intent in a WebView with JavaScript on; toService maps a page number to a
 * string resource appended to JPApiHelper.baseUrl.
 */
package com.sy277.app.core.view.browser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.jp.api.JPApiHelper

/**
 * Shows a web page.
 */
class BrowserActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        // With a plain WebViewClient set, tapped links load inside this WebView instead of going
        // to another app.
        web.webViewClient = WebViewClient()
        setContentView(web)
        // A missing extra loads an empty URL.
        web.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    companion object {
        private const val URL = "url"

        @JvmStatic
        fun newInstance(context: Context?, url: String) {
            // A null context opens nothing.
            context?.startActivity(Intent(context, BrowserActivity::class.java).putExtra(URL, url))
        }

        /** Opens the app's page that the type names: 1 privacy, 2 user agreement, 4 third-party SDK list. */
        @JvmStatic
        fun toService(context: Context?, type: Int) {
            // Type 3 or any other unlisted number returns without opening anything.
            val page = when (type) {
                1 -> R.string.url_privacy
                2 -> R.string.url_user_agreement
                4 -> R.string.url_sdk_list
                else -> return
            }
            // Type 2 opens baseUrl followed directly by the text of R.string.url_user_agreement,
            // with no separator added.
            newInstance(context, JPApiHelper.baseUrl + BaseApp.getS(page))
        }
    }
}
