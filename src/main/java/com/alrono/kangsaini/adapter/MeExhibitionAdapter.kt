/*
 * Binds each MeExhibitionBean row: the title, the address and the start~end range after localized
 * prefixes, a loaded image, a status label with its background, and the mIvHexiao icon shown or
 * hidden.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.MeExhibitionBean
import com.alrono.kangsaini.utils.ImageLoader

class MeExhibitionAdapter(
    context: Context,
    datas: MutableList<MeExhibitionBean>
) : BaseQuickAdapter<MeExhibitionBean, BaseViewHolder>(R.layout.item_me_exhibition, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: MeExhibitionBean) {
        holder.setText(R.id.mTvTitle, item.title)
            .setText(R.id.mTvLocation, App.context.getString(R.string.exhibition_text5) + item.address)
            .setText(R.id.mTvTime, App.context.getString(R.string.exhibition_text10) + item.startTime + "~" + item.endTime)
        // context here is the base adapter's property; the constructor argument is not declared as
        // a property, so member functions cannot see it.
        ImageLoader.load(context, item.imgUrl, holder.getView(R.id.mIv))

        // ISsatus 1 selects exhibition_text14 with ic_zhanhui_no, and any other value selects
        // exhibition_text13 with ic_zhanhui_ok. Both branches set the text and the background, so
        // a recycled holder keeps nothing from its last row.
        if (item.ISsatus == 1) {
            holder.getView<TextView>(R.id.mTvType).text = context.getString(R.string.exhibition_text14)
            holder.getView<TextView>(R.id.mTvType).setBackgroundResource(R.drawable.ic_zhanhui_no)
        } else {
            holder.getView<TextView>(R.id.mTvType).text = context.getString(R.string.exhibition_text13)
            holder.getView<TextView>(R.id.mTvType).setBackgroundResource(R.drawable.ic_zhanhui_ok)
        }

        // Only ispin 1 shows the icon; GONE also removes it from the layout.
        if (item.ispin == 1) {
            holder.itemView.findViewById<ImageView>(R.id.mIvHexiao).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mIvHexiao).visibility = View.GONE
        }


    }
}
