/*
 * Fills item_class_type rows from ProductsDataBean: componentName, branch and component go into
 * three text views, and the picture is loaded only when a URL exists.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.ProductsDataBean
import com.alrono.kangsaini.utils.ImageLoader

class ClassTypeAdapter(context: Context, datas: MutableList<ProductsDataBean>) : BaseQuickAdapter<ProductsDataBean, BaseViewHolder>(R.layout.item_class_type, datas) {

    override fun convert(holder: BaseViewHolder, item: ProductsDataBean) {
        holder
            .setText(R.id.mTvContent1, item.componentName)
            .setText(R.id.mTvContent2, item.branch)
            .setText(R.id.mTvContent3, item.component)
        // A null imgUrl skips ImageLoader entirely and leaves the ImageView as the layout or an
        // earlier bind left it.
        if (item.imgUrl != null && context != null) {
            ImageLoader.load(context, item.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
        }
    }
}
