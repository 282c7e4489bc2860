/*
 * Shows each LaLiuList row as its name in item_me_player; the context argument is not kept,
 * because it is not declared as a property.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.LaLiuList

class MePlayerListAdapter(
    context: Context,
    datas: MutableList<LaLiuList>
) : BaseQuickAdapter<LaLiuList, BaseViewHolder>(R.layout.item_me_player, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: LaLiuList) {
        holder.setText(R.id.mTvName, item.name)
        }
}
