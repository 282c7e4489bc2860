package com.alrono.kangsaini.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A minus / number / plus stepper: each change of the number, typed or stepped, is reported
 * through [changed]. The three amount widgets differ only in their listener.
 */
abstract class AmountStepper(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val mEtAmount = EditText(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(step("-", -1))
        mEtAmount.inputType = InputType.TYPE_CLASS_NUMBER
        mEtAmount.gravity = Gravity.CENTER
        mEtAmount.minEms = 3
        mEtAmount.setText("0")
        mEtAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                changed(amount())
            }
        })
        addView(mEtAmount)
        addView(step("+", 1))
    }

    private fun step(label: String, by: Int) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        minEms = 2
        setOnClickListener { show(maxOf(0, amount() + by)) }
    }

    fun amount(): Int = mEtAmount.text.toString().toIntOrNull() ?: 0

    protected fun show(amount: Int) {
        mEtAmount.setText(amount.toString())
    }

    protected abstract fun changed(amount: Int)
}

class AmountView(context: Context, attrs: AttributeSet?) : AmountStepper(context, attrs) {

    interface OnAmountChangeListener {
        fun onAmountChange(view: View?, amount: Int)
    }

    private var mListener: OnAmountChangeListener? = null

    fun setOnAmountChangeListener(listener: OnAmountChangeListener) {
        mListener = listener
    }

    /** type is the intention type (3: grams, 4: kilograms), shown by the row's unit label. */
    fun setAum(count: Int, type: Int) {
        show(count)
    }

    override fun changed(amount: Int) {
        mListener?.onAmountChange(this, amount)
    }
}
