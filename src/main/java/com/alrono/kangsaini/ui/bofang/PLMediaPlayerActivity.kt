package com.alrono.kangsaini.ui.bofang

import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.alrono.kangsaini.R

/**
 * Stand-in for the live player: the stream server is not rebuilt here, so the stream's URL goes
 * to the platform's own VideoView, with the path and the cache folder shown above it.
 */
class PLMediaPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra("videoPath")
        val cache = if (intent.getBooleanExtra("cache", false)) "\n" + Config.DEFAULT_CACHE_DIR else ""
        val video = VideoView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { id = R.id.mTvVideoPath; text = path + cache })
            addView(video, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        })
        video.setVideoURI(Uri.parse(path))
        video.start()
    }
}
