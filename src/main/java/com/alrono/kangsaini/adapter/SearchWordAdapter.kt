/*
 * Shows each search word string as the text of mTvSearchWord, one word per row in
 * item_search_word.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R

class SearchWordAdapter(
    context: Context,
    datas: MutableList<String>
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_word, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.mTvSearchWord,item )
    }
}
