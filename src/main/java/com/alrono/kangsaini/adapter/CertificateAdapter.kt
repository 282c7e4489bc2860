/*
 * Binds each CertificateDataBean into an item_certificate row, writing its title and summary into
 * two text views and passing its imgUrl to ImageLoader for the picture.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.CertificateDataBean
import com.alrono.kangsaini.utils.ImageLoader

class CertificateAdapter(context: Context, datas: MutableList<CertificateDataBean>) : BaseQuickAdapter<CertificateDataBean, BaseViewHolder>(R.layout.item_certificate, datas) {

    override fun convert(holder: BaseViewHolder, item: CertificateDataBean) {
        holder.setText(R.id.mTvTitle, item.title)
            .setText(R.id.mTvSummary, item.summary)
        // This runs on every bind, so a recycled row asks for the current item's picture.
        ImageLoader.load(context, item.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
    }
}
