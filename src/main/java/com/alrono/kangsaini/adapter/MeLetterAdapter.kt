/*
 * Binds each LetterBean as a row with its title, summary and the first part of its creation time,
 * and picks the background from isRead.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.LetterBean

class MeLetterAdapter(
    context: Context,
    datas: MutableList<LetterBean>
) : BaseQuickAdapter<LetterBean, BaseViewHolder>(R.layout.item_me_letter, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: LetterBean) {
        holder.setText(R.id.mTvTitle, item.title)
            .setText(R.id.mTvContent, item.summary)
            .setText(R.id.mTvTime, item.createTime.split(" ")[0])
        // isRead 1 gets bg_f5; any other value gets a transparent background.
        if (item.isRead == 1) {
            holder.getView<ConstraintLayout>(R.id.mLetterBg).setBackgroundResource(R.drawable.bg_f5)
        } else {
            holder.getView<ConstraintLayout>(R.id.mLetterBg).setBackgroundResource(R.color.transparent)
        }
    }
}
