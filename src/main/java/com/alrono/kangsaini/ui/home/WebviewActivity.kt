/*
 * Shows the page named by the "PRODUCT_LINK" intent extra in a WebView under a details title bar.
 * Caching is off and JavaScript is on, and a WebChromeClient is attached.
 */
package com.alrono.kangsaini.ui.home

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import kotlinx.android.synthetic.main.activity_agreement.*

class WebviewActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_agreement
    }

    override fun initView() {
        mAgreementTitleBar.setMainTitle(getString(R.string.home_details))
        mAgreementTitleBar.setStatusBarTextColor(true)
        mWebview.loadUrl(intent.getStringExtra("PRODUCT_LINK"))
        val settings = mWebview.settings
        // These settings are applied after loadUrl is called.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        mWebview.webChromeClient = WebChromeClient()

    }

    override fun initData() {
    }

    override fun start() {
    }

}
