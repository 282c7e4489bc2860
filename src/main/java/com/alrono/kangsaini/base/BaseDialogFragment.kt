/*
 * Base for dialogs without a title bar; the style is set in onCreate, before the dialog is built,
 * so it takes effect.
 */
package com.alrono.kangsaini.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 无标题，内容由子类的布局铺满
        setStyle(STYLE_NO_TITLE, 0)
    }
}
