package com.alrono.kangsaini.ui.zhibo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.alrono.kangsaini.R

/**
 * The camera settings of a live broadcast: which camera, handed on as an extra.
 */
class CameraConfigFragment : Fragment() {

    private lateinit var mRgFacing: RadioGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRgFacing = choices(requireContext(), R.string.zhibo_camera_back, R.string.zhibo_camera_front)
        return mRgFacing
    }

    fun getIntent(): Intent = Intent().putExtra("CAMERA_FACING_FRONT", checkedIndex(mRgFacing) == 1)
}
