package com.alrono.kangsaini.ui.bofang

import android.net.Uri
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pl_media_player.*

/**
 * Stand-in for the live player: the live stream server is not rebuilt here, so the stream's URL
 * (videoPath) goes to the platform's own VideoView, and the screen shows the path and the options
 * PlayerListActivity passed (with Config.DEFAULT_CACHE_DIR when it asks for caching, which the
 * VideoView does not do).
 */
class PLMediaPlayerActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_pl_media_player

    override fun initView() {
        mPlayerTitle.setStatusBarTextColor(true)
    }

    override fun initData() {}

    override fun start() {
        val path = intent.getStringExtra("videoPath").orEmpty()
        mTvVideoPath.text = path
        val extras = intent.extras
        val options = extras?.keySet()?.filter { it != "videoPath" }?.sorted()
            ?.map { "$it: ${extras.get(it)}" }.orEmpty().toMutableList()
        if (intent.getBooleanExtra("cache", false)) {
            options.add(getString(R.string.bofang_cache_dir) + Config.DEFAULT_CACHE_DIR)
        }
        mTvVideoOptions.text = options.joinToString("\n")
        val loop = intent.getBooleanExtra("loop", false)
        mVideoView.setOnPreparedListener { it.isLooping = loop }
        mVideoView.setVideoURI(Uri.parse(path))
        mVideoView.start()
    }

    override fun onDestroy() {
        mVideoView.stopPlayback()
        super.onDestroy()
    }
}
