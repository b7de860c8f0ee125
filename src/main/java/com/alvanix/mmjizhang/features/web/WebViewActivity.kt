/*
 * Shows one web page full screen under a title bar. The companion start puts title and url into
 * the launching intent, and initData reads them back, sets up the WebView and loads the url.
 * WebClient keeps every link tap inside this WebView and turns away pages that have certificate
 * errors. ChromeClient adds nothing to the base title handling. Tapping the back icon closes the
 * activity instead of stepping back through web history.
 */
package com.alvanix.mmjizhang.features.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.bookkeeping.core.intent.intentOf
import com.prinorio.lb_common.base.BaseActivity
import com.prinorio.lb_common.utils.BarUtils
import com.zzlzd.lizhidian.R
import kotlinx.android.synthetic.main.activity_web.*

class WebViewActivity : BaseActivity() {

    companion object {
        fun start(context: Context, title: String, url: String) {
            // The extra keys "title" and "url" must match the keys that initData reads back.
            val intent = context.intentOf(WebViewActivity::class.java, "title" to title, "url" to url)
            context.startActivity(intent)
        }
    }

    private var title = ""
    private var url = ""

    override fun setLayoutView() {
        setContentView(R.layout.activity_web)
    }

    override fun initData() {
        BarUtils.setStatusBarLightMode(this, false)
        // Passing the same flag as both value and mask turns on hardware acceleration for this
        // window only.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // The string template keeps both fields non-null, so a missing extra becomes the literal
        // text null.
        title = "${intent.getStringExtra("title")}"
        url = "${intent.getStringExtra("url")}"
        tvTitle.text = title
        configureWebView()
        wv.loadUrl(url)
        wv.webChromeClient = ChromeClient()
        wv.webViewClient = WebClient()

    }

    @SuppressLint("JavascriptInterface")
    private fun configureWebView() {
        val webSettings: WebSettings = wv.settings
        // JavaScript, pop-up windows and DOM storage are enabled together so that script-driven
        // pages can run in this view.
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.domStorageEnabled = true
        //设置定位
        webSettings.setGeolocationEnabled(true)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //隐藏例如缩放按钮
        webSettings.displayZoomControls = false
        //隐藏滚动条
        wv.isHorizontalScrollBarEnabled = false
        wv.isVerticalScrollBarEnabled = false
        // This registers the activity as a script object named web, which is why the
        // JavascriptInterface lint warning is suppressed on this method.
        wv.addJavascriptInterface(this, "web")
    }

    override fun listener() {
        ivBack.setOnClickListener { onBackClick(it) }
    }

    // Closes the page outright; any pages visited inside wv are discarded with it.
    private fun onBackClick(view: View) {
        finish()
    }

    private class WebClient : WebViewClient() {

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // A zero size with UNSPECIFIED measures the view with no limit, so its measured size
            // follows the finished content; view is assumed non-null here.
            val wrapContent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view!!.measure(wrapContent, wrapContent)
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling stops the load on any certificate error instead of proceeding.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.e("webview_url_click", "url----> " + url)
            // The method always returns true, so the system never handles the link. http and https
            // URLs reload in the same view, and any other scheme, such as tel:, is dropped. url is
            // assumed non-null.
            if ((url!!.startsWith("http://") || url.startsWith("https://")) && view != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    private class ChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

        }
    }

}
