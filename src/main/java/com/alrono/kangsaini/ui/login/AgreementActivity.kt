/*
 * Displays an HTML page bundled in the app's assets inside a WebView under a titled bar, with
 * JavaScript enabled and caching turned off, and reports page resume and pause to the Umeng
 * analytics agent.
 */
package com.alrono.kangsaini.ui.login

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity :BaseActivity(){
    override fun initView() {
        mAgreementTitleBar.setMainTitle(getString(R.string.login_text20))
        mAgreementTitleBar.setStatusBarTextColor(true)
        mWebview.loadUrl("file:///android_asset/index1.html")
        val webSetting = mWebview.settings
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.javaScriptEnabled = true
        mWebview.webChromeClient = WebChromeClient()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_agreement

    override fun initData() {

    }

    override fun start() {

    }

    // The MobclickAgent resume and pause calls are paired so analytics can measure time spent on
    // this screen.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)

    }
}
