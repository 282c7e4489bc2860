/*
 * Binds each wanted item with a title taken from proNames at the row's position, its type name, an
 * image, and a values line whose format depends on type. Types 1 and 2 show a count followed by a
 * unit string, and types 3 and 4 list a weight for each color.
 */
package com.alrono.kangsaini.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.WantedItemsDataBean
import com.alrono.kangsaini.utils.ImageLoader

/**
 * proNames holds each row's product name, by position, used as that row's title.
 */
class MeWishAdapter(
    private var proNames: List<String>,
    datas: MutableList<WantedItemsDataBean>
) : BaseQuickAdapter<WantedItemsDataBean, BaseViewHolder>(R.layout.item_me_wish, datas) {
    //holder 填充的布局
    //item 在一条上的数据
    override fun convert(holder: BaseViewHolder, item: WantedItemsDataBean) {

        var s = ""
        // Cleared first, so a recycled holder does not keep the previous row's values when no
        // branch below sets them.
        holder.setText(R.id.mTvValues, "")
        when (item.type) {
            1 -> {
                holder.setText(R.id.mTvValues, item.count.toString()+App.context.getString(R.string.intention_text18))
            }
            2 -> {
                holder.setText(R.id.mTvValues, item.count.toString()+ App.context.getString(R.string.intention_text19))
            }
            3 -> {
                if (item.colorsDetail.size > 0) {
                    for (color in item.colorsDetail) {
                        // Example: color A with 3 and color B with 7 give "A ; 3g\nB ; 7g\n", with
                        // each line ending in a newline.
                        s = s + color.name + " ; " + color.count + "g\n"
                    }
                    holder.setText(R.id.mTvValues, s)
                } else {
                    holder.setText(R.id.mTvValues, App.context.getString(R.string.zhanhui_xin_text9)+" 20g")

                }
            }
            4 -> {
                // Type 4 uses kg. With no colors, or for a type outside 1–4, mTvValues stays empty.
                if (item.colorsDetail.size > 0) {
                    for (color in item.colorsDetail) {
                        s = s + color.name + " ; " + color.count + "kg\n"

                    }
                    holder.setText(R.id.mTvValues, s)
                }
            }
        }

        for (color in item.colorsDetail) {

        }





        // Indexed by layoutPosition, so proNames must be at least as long as the data and in the
        // same order; a shorter list throws IndexOutOfBoundsException.
        holder.setText(R.id.mTvTitle, proNames[holder.layoutPosition])
            .setText(R.id.mTvColor, item.typeName)
        ImageLoader.load(context, item.imgUrl, holder.getView<ImageView>(R.id.mIv))

    }
}
