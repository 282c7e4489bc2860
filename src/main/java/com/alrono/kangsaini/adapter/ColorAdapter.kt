/*
 * Shows one row per ColorsDetailBean with an AmountView stepper and keeps the bean's count in step
 * with what the user enters. On bind the row labels the color and installs a listener that writes
 * each new amount back into item.count. Through post, it then sets the stepper from the stored
 * count together with mType. mType also picks the unit label.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.ColorsDetailBean
import com.alrono.kangsaini.widget.AmountView

class ColorAdapter(context: Context, datas: MutableList<ColorsDetailBean>, private var mType: Int) : BaseQuickAdapter<ColorsDetailBean, BaseViewHolder>(R.layout.item_color, datas) {

    override fun convert(holder: BaseViewHolder, item: ColorsDetailBean) {
        holder.setText(R.id.mTvColorNum, App.context.getString(R.string.intention_xin_text11) + item.name)
        // post defers setAmount until after convert has returned, so it runs after the listener below
        // is attached.
        holder.getView<TextView>(R.id.mTvColorNum).post {
            LogUtils.i("测试"+item.count)
            holder.getView<AmountView>(R.id.mTvNum).setAmount(item.count,mType)
        }
        holder.getView<AmountView>(R.id.mTvNum).setOnAmountChangeListener(object : AmountView.OnAmountChangeListener{

            override fun onAmountChange(view: View?, amount: Int) {
                item.count = amount
            }
        })

        // Only 3 and 4 set a unit, so any other mType leaves mTvUnit's text unchanged.
        if (mType==3){
            holder.getView<TextView>(R.id.mTvUnit).text = "g"
        }else if (mType==4){
            holder.getView<TextView>(R.id.mTvUnit).text = "kg"
        }
    }


}
