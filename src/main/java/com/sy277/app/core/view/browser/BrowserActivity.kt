package com.sy277.app.core.view.browser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a web page.
 */
class BrowserActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        setContentView(web)
        web.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    companion object {
        private const val URL = "url"

        @JvmStatic
        fun newInstance(context: Context?, url: String) {
            context?.startActivity(Intent(context, BrowserActivity::class.java).putExtra(URL, url))
        }
    }
}
