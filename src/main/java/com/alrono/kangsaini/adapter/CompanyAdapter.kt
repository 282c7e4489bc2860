/*
 * Renders NewsMultipleItem entries as news rows in two layouts chosen by item type: FIRST_TYPE
 * uses item_company_one and SECOND_TYPE uses item_company. Both branches bind the same fields: the
 * title, the date part of createTime and the picture. The two types therefore differ only in
 * layout.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.bean.NewsMultipleItem
import com.alrono.kangsaini.utils.ImageLoader

class CompanyAdapter(context: Context, datas: MutableList<NewsMultipleItem>, private val name: String) : BaseMultiItemQuickAdapter<NewsMultipleItem, BaseViewHolder>(datas) {
    init {
        // These pairs map each item type to its layout, and the when in convert covers exactly
        // these two types.
        addItemType(
            NewsMultipleItem.FIRST_TYPE,
            R.layout.item_company_one
        )
        addItemType(
            NewsMultipleItem.SECOND_TYPE,
            R.layout.item_company
        )
    }

    override fun convert(holder: BaseViewHolder, item: NewsMultipleItem) {
        when (holder.itemViewType) {
            NewsMultipleItem.FIRST_TYPE -> {
                // only the date part of the creation time is shown
                val time = item.news.createTime
                // split(" ") keeps the text before the first space; a createTime with no space
                // gives a one-element list, so index 0 shows the whole string.
                val timeSplit = time.split(" ")
                holder
                    .setText(R.id.mTvTitle, item.news.title)
                    .setText(R.id.mTvTime, timeSplit[0])
                ImageLoader.load(context, item.news.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
            }
            NewsMultipleItem.SECOND_TYPE -> {
                val time = item.news.createTime
                val timeSplit = time.split(" ")
                holder
                    .setText(R.id.mTvTitle, item.news.title)
                    .setText(R.id.mTvTime, timeSplit[0])
                ImageLoader.load(context, item.news.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
            }
        }
    }
}
