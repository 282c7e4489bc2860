/*
 * Binds each search result: its name, its branch and component joined by one space, and an image
 * loaded from imgUrl.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.SearchDataBean
import com.alrono.kangsaini.utils.ImageLoader

class SearchContentAdapter(
    context: Context,
    datas: MutableList<SearchDataBean>
) : BaseQuickAdapter<SearchDataBean, BaseViewHolder>(R.layout.item_search_content, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: SearchDataBean) {
        holder.setText(R.id.mTvChineseName,item.name)
            .setText(R.id.mTvEnglishName,item.branch+" "+item.component)
        // context is the base adapter's property, not the constructor argument, which is not
        // stored.
        ImageLoader.load(context,item.imgUrl,holder.getView(R.id.mIv))
    }
}
