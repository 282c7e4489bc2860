/*
 * Shows a list of image URL strings, loading each into mIvDetailsPic; implementing LoadMoreModule
 * gives the adapter the library's load-more support.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.utils.ImageLoader

class ExhibitionDetailsPicAdapter(context: Context, datas: MutableList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_exhibition_details_pic, datas),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Each string item is passed straight to ImageLoader as the URL.
        ImageLoader.load(context, item, holder.getView<ImageView>(R.id.mIvDetailsPic))
    }
}
