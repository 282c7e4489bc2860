/*
 * Binds ProductsBean items to item_autumn_inside rows with name and image, and opens
 * ProductDetailsActivity for a tapped row with its id under Constant.PRODUCT_ID.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.mvp.model.bean.ProductsBean
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.utils.ImageLoader

/**
 * The child products of a third class; a tap opens that product's details.
 */
class AutumnInsideAdapter(
    context: Context?,
    datas: MutableList<ProductsBean>
) : BaseQuickAdapter<ProductsBean, BaseViewHolder>(R.layout.item_autumn_inside, datas) {

    init {
        setOnItemClickListener { _, view, position ->
            val intent = Intent(view.context, ProductDetailsActivity::class.java)
            // position indexes the adapter's current data, so the id is that of the row as bound
            // when tapped.
            intent.putExtra(Constant.PRODUCT_ID, data[position].id)
            view.context.startActivity(intent)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ProductsBean) {
        holder.setText(R.id.mTvProductName, item.name)
        ImageLoader.load(context, item.imgUrl, holder.getView(R.id.mIvProduct))
    }
}
