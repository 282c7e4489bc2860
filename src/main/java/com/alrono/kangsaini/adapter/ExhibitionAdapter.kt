/*
 * Renders ExhibitionMultipleItem entries as exhibition rows in two layouts keyed by item type:
 * item_exhibition_one for FIRST_TYPE and item_exhibition for SECOND_TYPE. Both branches bind the
 * same fields: the title, the address after a label string, and the time range as a label followed
 * by startTime~endTime. They also set the picture and a sign-up button whose text and background
 * follow exhibition.zt. An edit to one branch has to be copied to the other for the two layouts to
 * stay consistent.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.bean.ExhibitionMultipleItem
import com.alrono.kangsaini.utils.ImageLoader

class ExhibitionAdapter(context: Context, datas: MutableList<ExhibitionMultipleItem>) :
    BaseMultiItemQuickAdapter<ExhibitionMultipleItem, BaseViewHolder>(datas) {

    /**
     * Registers the layout for each item type; convert handles only these two types, so a row of
     * any other type would bind nothing.
     */
    init {
        addItemType(ExhibitionMultipleItem.FIRST_TYPE, R.layout.item_exhibition_one)
        addItemType(ExhibitionMultipleItem.SECOND_TYPE, R.layout.item_exhibition)
    }

    override fun convert(holder: BaseViewHolder, item: ExhibitionMultipleItem) {

        when (holder.itemViewType) {
            ExhibitionMultipleItem.FIRST_TYPE -> {
                // For a startTime A and an endTime B, the time view reads exhibition_text10
                // followed by A~B, with no spaces added.
                holder
                    .setText(R.id.mTvTitle, item.exhibition.title)
                    .setText(
                        R.id.mTvAddress,
                        context.getString(R.string.exhibition_text5) + item.exhibition.address
                    )
                    .setText(
                        R.id.mTvTime,
                        context.getString(R.string.exhibition_text10) + item.exhibition.startTime + "~" + item.exhibition.endTime
                    )
                // zt picks the sign-up button's text and background
                if (item.exhibition.zt == 0) {
                    // Every branch sets both the text and the background, so a recycled row never
                    // keeps the previous item's button state.
                    holder.getView<TextView>(R.id.mTvSign).text = App.context.getString(R.string.exhibition_xin_text2)
                    holder.getView<TextView>(R.id.mTvSign).setBackgroundResource(R.drawable.ic_zhanhui_baoming_no)
                } else if (item.exhibition.zt == 1) {
                    // Only zt 1 uses the ic_zhanhui_baoming background; 0 and every other value
                    // use the _no variant.
                    holder.getView<TextView>(R.id.mTvSign).setBackgroundResource(R.drawable.ic_zhanhui_baoming)
                    holder.getView<TextView>(R.id.mTvSign).text = App.context.getString(R.string.exhibition_xin_text1)
                } else {
                    // Any zt other than 0 or 1 lands here: it uses the same background as 0 but
                    // shows exhibition_xin_text3.
                    holder.getView<TextView>(R.id.mTvSign).setBackgroundResource(R.drawable.ic_zhanhui_baoming_no)
                    holder.getView<TextView>(R.id.mTvSign).text = App.context.getString(R.string.exhibition_xin_text3)
                }
                // ImageLoader gets the adapter's context here, while the button strings come from
                // App.context.
                ImageLoader.load(context, item.exhibition.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
            }

            ExhibitionMultipleItem.SECOND_TYPE -> {
                holder
                    .setText(R.id.mTvTitle, item.exhibition.title)
                    .setText(
                        R.id.mTvAddress,
                        context.getString(R.string.exhibition_text5) + item.exhibition.address
                    )
                    .setText(
                        R.id.mTvTime,
                        context.getString(R.string.exhibition_text10)  + item.exhibition.startTime + "~" + item.exhibition.endTime
                    )
                // Same three-way choice on zt as in the FIRST_TYPE branch.
                if (item.exhibition.zt == 0) {
                    holder.getView<TextView>(R.id.mTvSign).text = App.context.getString(R.string.exhibition_xin_text2)
                    holder.getView<TextView>(R.id.mTvSign).setBackgroundResource(R.drawable.ic_zhanhui_baoming_no)
                } else if (item.exhibition.zt == 1) {
                    holder.getView<TextView>(R.id.mTvSign).setBackgroundResource(R.drawable.ic_zhanhui_baoming)
                    holder.getView<TextView>(R.id.mTvSign).text = App.context.getString(R.string.exhibition_xin_text1)
                } else {
                    holder.getView<TextView>(R.id.mTvSign).setBackgroundResource(R.drawable.ic_zhanhui_baoming_no)
                    holder.getView<TextView>(R.id.mTvSign).text = App.context.getString(R.string.exhibition_xin_text3)
                }
                ImageLoader.load(context, item.exhibition.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
            }
        }
    }
}
