/*
 * Binds rows the same way as ColorAdapter, but with AmountView2, no Context parameter and the bare
 * color name as the label. The listener copies every change into item.count, and the posted
 * setAmount restores the stored count without passing mType.
 */
package com.alrono.kangsaini.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.ColorsDetailBean
import com.alrono.kangsaini.widget.AmountView2

class ColorAddAdapter( datas: MutableList<ColorsDetailBean>, private var mType: Int) : BaseQuickAdapter<ColorsDetailBean, BaseViewHolder>(R.layout.item_color_add, datas) {

        override fun convert(holder: BaseViewHolder, item: ColorsDetailBean) {
            holder.setText(R.id.mTvColorNum, item.name)
            // setAmount is deferred by post and so runs after convert returns and the listener is
            // set.
            holder.getView<TextView>(R.id.mTvColorNum).post {
                holder.getView<AmountView2>(R.id.mTvNum).setAmount(item.count)
            }

            holder.getView<AmountView2>(R.id.mTvNum).setOnAmountChangeListener(object : AmountView2.OnAmountChangeListener{

                override fun onAmountChange(view: View?, amount: Int) {
                    // Writing into the bean means the caller's list carries the edited amounts.
                    item.count = amount
                }
            })
            // mType 3 shows g and 4 shows kg; any other value keeps whatever mTvUnit already
            // holds.
            if (mType==3){
                holder.getView<TextView>(R.id.mTvUnit).text = "g"
            }else if (mType==4){
                holder.getView<TextView>(R.id.mTvUnit).text = "kg"
            }

        }


}
