package com.alrono.kangsaini.ui.zhibo

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alrono.kangsaini.R

/**
 * Stand-in for the live push screen: the camera and the push server are not rebuilt here, so it
 * shows the publish URL and the settings it was handed, and stops on a tap.
 */
class AVStreamingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        val settings = extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { id = R.id.mTvStreamingInfo; text = settings })
            addView(Button(context).apply { setText(R.string.zhibo_stop); setOnClickListener { finish() } })
        })
    }
}
