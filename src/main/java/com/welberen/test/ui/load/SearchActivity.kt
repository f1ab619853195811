/*
 * Shows a full-screen WebView that loads the app_url string resource, with JavaScript, DOM
 * storage, database, geolocation and app cache enabled. MyWebClient decides which links stay
 * inside the WebView. On a load error it sets the error flag, which onBackPressed reads to choose
 * between going back and offering exit. MyChromeClient drives the progress bar and title. Cookie
 * sync starts in onCreate and onResume and stops in onPause.
 */
package com.welberen.test.ui.load

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.welberen.test.BaseMyActivity
import com.welberen.test.R

class SearchActivity : BaseMyActivity() {
    /**
     * Once a load error has occurred, this flag is never cleared, so from then on back always asks
     * to exit.
     */
    var error = false


    override fun getLayout(): View
        = findViewById<RelativeLayout>(R.id.main_layout)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate because BaseMyActivity.onCreate calls
        // getLayout, which needs main_layout to exist.
        setContentView(R.layout.activity_search_result)
        createCookie()
        findViewById<WebView>(R.id.mainView).resumeTimers()
        findViewById<WebView>(R.id.mainView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.mainView).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.mainView).settings.allowFileAccess = true
        findViewById<WebView>(R.id.mainView).settings.pluginState = WebSettings.PluginState.ON
        findViewById<WebView>(R.id.mainView).settings.setGeolocationEnabled(true)
        findViewById<WebView>(R.id.mainView).settings.setDatabaseEnabled(true)
        findViewById<WebView>(R.id.mainView).settings.setBuiltInZoomControls(true)
        // 1024 * 1024 * 200 = 209,715,200 bytes, that is 200 MB.
        findViewById<WebView>(R.id.mainView).settings.setAppCacheMaxSize((1024 * 1024 * 200).toLong())
        findViewById<WebView>(R.id.mainView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.mainView).settings.setAppCacheEnabled(true)
        findViewById<WebView>(R.id.mainView).webViewClient = MyWebClient()
        findViewById<WebView>(R.id.mainView).webChromeClient = MyChromeClient()
        findViewById<WebView>(R.id.mainView).loadUrl(resources.getString(R.string.app_url))
        super.onCreate(savedInstanceState)
    }

    inner class MyWebClient : WebViewClient() {
        /**
         * Only http or https URLs that are not store links reach the base implementation. Null
         * URLs and all other URLs are ignored.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            if (url != null) {
                if (!equalsMarket(url)) {
                    if (equalsHttp(url)) {
                        super.onPageFinished(view, url)
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null) {
                return if (equalsMarket(url)) !equalsHttp(url) else false
            }
            return true
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            error = true
            // The error text replaces the page. The MIME type is null, which WebView treats as
            // text/html.
            findViewById<WebView>(R.id.mainView).loadData(resources.getString(R.string.server_error_message), null, "UTF-8")
            AlertDialog.Builder(this@SearchActivity)
                    .setMessage(resources.getString(R.string.server_error_message))
                    .setNegativeButton("No", null)
                    .create().show()
        }

    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // The loading title is set on every update. At 100 the title returns to the app name
            // and the bar resets to 0 instead of staying full.
            title = resources.getString(R.string.text_loading)
            findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
            if (newProgress == 100) {
                title = resources.getString(R.string.app_name)
                findViewById<ProgressBar>(R.id.progressBar).progress = 0
            }
        }
    }

    private fun equalsHttp(str: String): Boolean {
        val uri = Uri.parse(str)
        // True only for the exact lowercase schemes http and https.
        return uri.scheme.equals("http") || uri.scheme.equals("https")
    }

    private fun equalsMarket(str: String): Boolean {
        val uri = Uri.parse(str)
        // A URL counts as a store link when its scheme is market or its host is exactly
        // play.google.com.
        return uri.scheme.equals("market") || uri.host != null && uri.host.equals("play.google.com")

    }

    override fun onBackPressed() {
        // Back moves through WebView history only while no load error has occurred. Otherwise it
        // shows an exit confirmation.
        if (findViewById<WebView>(R.id.mainView).canGoBack() && !error) findViewById<WebView>(R.id.mainView).goBack()
        else AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.app_exit_message))
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", MyOnClickYes())
                .create().show()
    }

    class MyOnClickYes : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Choosing Yes ends the whole process with status 0, not just this activity.
            System.exit(0)
        }
    }

    /**
     * Left empty, so connectivity changes only affect the snackbar handled in BaseMyActivity.
     */
    override fun changedConnect(isConnected: Boolean) {
    }

    private fun createCookie() {
        // createInstance must run before getInstance, and onPause and onResume rely on it having
        // run here in onCreate.
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().startSync()
    }

    override fun onPause() {
        super.onPause()
        CookieSyncManager.getInstance().stopSync()
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process. It is called both here and in
        // onCreate.
        findViewById<WebView>(R.id.mainView).resumeTimers()
        CookieSyncManager.getInstance().startSync()
    }
}
