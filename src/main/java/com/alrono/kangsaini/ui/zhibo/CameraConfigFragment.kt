package com.alrono.kangsaini.ui.zhibo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alrono.kangsaini.R
import kotlinx.android.synthetic.main.fragment_camera_config.view.*

/**
 * The camera setting of a live broadcast (which camera, the back one by default); ZhiBoActivity
 * hands it to AVStreamingActivity as an extra.
 */
class CameraConfigFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera_config, container, false)
    }

    fun getIntent(): Intent {
        val front = requireView().mRgFacing.checkedRadioButtonId == R.id.mRbFacingFront
        return Intent().putExtra("CAMERA_FACING_FRONT", front)
    }
}
