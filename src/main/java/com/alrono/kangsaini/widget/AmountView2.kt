package com.alrono.kangsaini.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The amount of a colour already chosen for an order item, in the order list. */
class AmountView2(context: Context, attrs: AttributeSet?) : AmountStepper(context, attrs) {

    interface OnAmountChangeListener {
        fun onAmountChange(view: View?, amount: Int)
    }

    private var mListener: OnAmountChangeListener? = null

    fun setOnAmountChangeListener(listener: OnAmountChangeListener) {
        mListener = listener
    }

    /** Shows count and reports it. */
    fun setAmount(count: Int) {
        show(count)
    }

    override fun changed(amount: Int) {
        mListener?.onAmountChange(this, amount)
    }
}
