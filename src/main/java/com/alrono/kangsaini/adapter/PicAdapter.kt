/*
 * Loads each image URL string into mIv through ImageLoader, one picture per row, using the base
 * adapter's context because the constructor argument is not kept.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.utils.ImageLoader

class PicAdapter(
    context: Context,
    datas: MutableList<String>
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.load(context,item,holder.getView(R.id.mIv))
    }
}
