/*
 * Binds the home feed's two row types, each inflating its own layout. For a banner row, a
 * BGABanner gets three things in turn: an image loader keyed by page position, a click delegate
 * that opens a details screen, and the row's banner list. For a plain row, only the first banner
 * entry is read, and its image is loaded into the row's ImageView. The item's banners list is the
 * only state shared between binding and the later click and load callbacks.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.bean.HomeMultipleItem
import com.alrono.kangsaini.ui.details.NewsDetailsActivity
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.utils.ImageLoader

/**
 * Type 1 rows show all of the row's banners in a banner; type 2 rows show only the first
 * entry's image.
 */
class HomeFragmentAdapter(context: Context, datas: MutableList<HomeMultipleItem>) : BaseMultiItemQuickAdapter<HomeMultipleItem, BaseViewHolder>(datas) {
    /**
     * BaseMultiItemQuickAdapter picks the layout from each item's type, so every type a
     * HomeMultipleItem can report needs a mapping here.
     */
    init {
        addItemType(HomeMultipleItem.FIRST_TYPE, R.layout.item_home_first)
        addItemType(HomeMultipleItem.SECOND_TYPE, R.layout.item_home)
    }

    override fun convert(holder: BaseViewHolder, item: HomeMultipleItem) {

        when (holder.itemViewType) {
            HomeMultipleItem.FIRST_TYPE -> {
                val banners = item.banners
                val mHomeBanner = holder.getView<BGABanner>(R.id.mHomeBanner)
                // Called once per banner page, with position indexing the same banners list handed
                // to setData below, so both must refer to one list.
                mHomeBanner.setAdapter { _, view, _, position ->
                    mHomeBanner.context?.let {
                        ImageLoader.load(
                                it, banners[position].imgUrl, view as ImageView)
                    }
                }
                // Banner click opens the page matching the link type
                mHomeBanner.setDelegate { _, _, _, pos ->
                    if (!banners[pos].linkId.isNullOrEmpty()) {
                        when (banners[pos].linkType) {
                            1 -> mHomeBanner.context.startActivity(
                                    Intent(mHomeBanner.context, ExhibitionDetailsActivity::class.java)
                                            .putExtra("EXHIBITION_ID", banners[pos].linkId))
                            2 -> mHomeBanner.context.startActivity(
                                    Intent(mHomeBanner.context, ProductDetailsActivity::class.java)
                                            .putExtra("PRODUCT_ID", banners[pos].linkId))
                            3 -> mHomeBanner.context.startActivity(
                                    Intent(mHomeBanner.context, NewsDetailsActivity::class.java)
                                            .putExtra("NEWS_DETAILS_ID", banners[pos].linkId))
                        }
                    }
                }
                // Passing null for the tips means no captions are shown, and this call is what
                // makes the banner draw pages through the adapter set above.
                mHomeBanner.setData(item.banners, null)
            }
            HomeMultipleItem.SECOND_TYPE -> {
                // Only the first entry is used, so the row needs at least one banner; a null
                // imgUrl skips the load entirely.
                if (item.banners[0].imgUrl != null) {
                    context?.let {
                        ImageLoader.load(it, item.banners[0].imgUrl,
                                holder.getView<ImageView>(R.id.mIvNews))
                    }
                }
            }
        }
    }
}
