package com.alrono.kangsaini.ui.zhibo

import android.view.View
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import kotlinx.android.synthetic.main.activity_av_streaming.*

/**
 * Stand-in for the live push screen: the camera and the push server are not rebuilt here, so it
 * does not stream; it shows the publish URL (PUBLISH_URL) and the settings ZhiBoActivity handed
 * it, and the stop button closes it.
 */
class AVStreamingActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_av_streaming

    override fun initView() {
        mStreamingTitle.setStatusBarTextColor(true)
    }

    override fun initData() {}

    override fun start() {
        val extras = intent.extras
        val lines = mutableListOf(getString(R.string.zhibo_publish_url) + intent.getStringExtra("PUBLISH_URL").orEmpty())
        extras?.keySet()?.filter { it != "PUBLISH_URL" }?.sorted()?.forEach { lines.add("$it: ${extras.get(it)}") }
        mTvStreamingInfo.text = lines.joinToString("\n")
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvStop -> finish()
        }
    }
}
