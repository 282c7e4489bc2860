package com.alrono.kangsaini.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.alrono.kangsaini.R

/**
 * A minus / number / plus stepper (layout_amount). Every change of the number, stepped, typed or
 * set by the code, goes to [changed]; it never goes below 0. The three amount widgets differ only
 * in their listener and in how the code sets the number.
 */
abstract class AmountStepper(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val mEtAmount: EditText

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_amount, this, true)
        mEtAmount = findViewById(R.id.mEtAmount)
        findViewById<View>(R.id.mTvAmountMinus).setOnClickListener { show(amount() - 1) }
        findViewById<View>(R.id.mTvAmountPlus).setOnClickListener { show(amount() + 1) }
        mEtAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                changed(amount())
            }
        })
    }

    // An empty field counts as 0.
    private fun amount(): Int = mEtAmount.text.toString().toIntOrNull() ?: 0

    protected fun show(amount: Int) {
        mEtAmount.setText(maxOf(0, amount).toString())
        mEtAmount.setSelection(mEtAmount.text.length)
    }

    protected abstract fun changed(amount: Int)
}

/** The amount of one colour in the colour dialog of an order item. */
class AmountView(context: Context, attrs: AttributeSet?) : AmountStepper(context, attrs) {

    interface OnAmountChangeListener {
        fun onAmountChange(view: View?, amount: Int)
    }

    private var mListener: OnAmountChangeListener? = null

    fun setOnAmountChangeListener(listener: OnAmountChangeListener) {
        mListener = listener
    }

    /**
     * Shows count and reports it. type is the order item's type (3 samples in grams, 4 in
     * kilograms); the row shows the unit, the stepper counts alike for both.
     */
    fun setAmount(count: Int, type: Int) {
        show(count)
    }

    override fun changed(amount: Int) {
        mListener?.onAmountChange(this, amount)
    }
}
