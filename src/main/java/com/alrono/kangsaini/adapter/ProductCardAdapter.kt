/*
 * Shows each ColorsBean as a card numbered by its position, with its image. Holders are remembered
 * by position, so refreshSelection can mark one card without rebinding the list.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.ColorsBean
import com.alrono.kangsaini.utils.ImageLoader

class ProductCardAdapter(
    context: Context,
    datas: MutableList<ColorsBean>,
) : BaseQuickAdapter<ColorsBean, BaseViewHolder>(R.layout.item_product_card, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    private val mHolderMap: MutableMap<Int, BaseViewHolder> = LinkedHashMap()
    override fun convert(holder: BaseViewHolder, item: ColorsBean) {
        // Holders are kept by the position they were last bound at. A reused holder leaves its
        // older position.
        mHolderMap.values.remove(holder)
        mHolderMap.put(holder.adapterPosition, holder)
        // Positions start at zero, so the first card reads "1".
        holder.setText(R.id.mTv, (holder.adapterPosition + 1).toString())
        ImageLoader.load(context, item.cimgrul, holder.getView<ImageView>(R.id.mIv))
    }

    /**
     * Only holders in mHolderMap are changed. Example: with positions 0, 1 and 2 stored, position
     * 1 shows mIvPro on card 1 and hides it on cards 0 and 2; a position not in the map hides it
     * on all of them.
     */
    fun refreshSelection(position: Int) {

        for ((k, v) in mHolderMap) {
            if (k == position) {
                v.getView<ImageView>(R.id.mIvPro).visibility = View.VISIBLE
            } else {
                v.getView<ImageView>(R.id.mIvPro).visibility = View.GONE
            }
        }
    }

}
