package com.alrono.kangsaini.ui.zhibo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alrono.kangsaini.R
import kotlinx.android.synthetic.main.fragment_encoding_config.view.*

/**
 * The encoding settings of a live broadcast (video quality, bitrate), 480p and 800 kbps by
 * default; ZhiBoActivity hands them to AVStreamingActivity as extras.
 */
class EncodingConfigFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_encoding_config, container, false)
    }

    /** ENCODING_SIZE_LEVEL: 0 for 480p, 1 for 720p; ENCODING_BITRATE in bits per second. */
    fun getIntent(): Intent {
        val view = requireView()
        val sizeLevel = if (view.mRgQuality.checkedRadioButtonId == R.id.mRbQuality720) 1 else 0
        val bitrate = if (view.mRgBitrate.checkedRadioButtonId == R.id.mRbBitrate1200) 1200 * 1000 else 800 * 1000
        return Intent()
            .putExtra("ENCODING_SIZE_LEVEL", sizeLevel)
            .putExtra("ENCODING_BITRATE", bitrate)
    }
}
