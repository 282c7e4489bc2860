package com.alrono.kangsaini.ui.zhibo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.alrono.kangsaini.R

/**
 * The encoding settings of a live broadcast: the video quality, handed on as an extra.
 */
class EncodingConfigFragment : Fragment() {

    private lateinit var mRgQuality: RadioGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRgQuality = choices(requireContext(), R.string.zhibo_quality_480, R.string.zhibo_quality_720)
        return mRgQuality
    }

    fun getIntent(): Intent = Intent().putExtra("ENCODING_SIZE_LEVEL", checkedIndex(mRgQuality))
}

/** A horizontal group of radio buttons, the first one checked. */
internal fun choices(context: android.content.Context, vararg labels: Int): RadioGroup {
    val group = RadioGroup(context)
    group.orientation = LinearLayout.HORIZONTAL
    labels.forEach { label ->
        group.addView(RadioButton(context).apply { id = View.generateViewId(); setText(label) })
    }
    group.check(group.getChildAt(0).id)
    return group
}

internal fun checkedIndex(group: RadioGroup): Int = group.indexOfChild(group.findViewById(group.checkedRadioButtonId))
