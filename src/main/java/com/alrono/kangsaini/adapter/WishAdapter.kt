/*
 * Binds each MeIntentionBean to an item_wish row: a header made of a fixed string plus the order
 * id, the creation time, and a nested vertical list built from that item's proinfo entries and
 * handed to MeWishAdapter.
 */
package com.alrono.kangsaini.adapter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.MeIntentionBean
import com.alrono.kangsaini.mvp.model.bean.WantedItemsDataBean

class WishAdapter(context: Context,datas: MutableList<MeIntentionBean>) :
        BaseQuickAdapter<MeIntentionBean,BaseViewHolder>(R.layout.item_wish, datas) {
    override fun convert(holder: BaseViewHolder, item: MeIntentionBean) {

        holder.setText(R.id.mTvIntentionType,App.context.getString(R.string.wish_text5)+item.orderId)
                .setText(R.id.mTvAddIntention,item.createTime)

        val mRvIntetionContent=holder.getView<RecyclerView>(R.id.mRvIntetionContent)
        if (item.proinfo.size>0){
            val proinfo=item.proinfo
            proinfo?.let {
                //合并item
                val childData=ArrayList<WantedItemsDataBean>()
                val proNames=ArrayList<String>()

                it.forEachIndexed {index, bean ->
                   childData.addAll(bean.wantedItems)
                   // Adding one proName per wanted item keeps proNames index-aligned with
                   // childData, so products A with 2 items and B with 1 give names A, A, B.
                   bean.wantedItems.forEach { proNames.add(bean.proName) }
                }
                // A new layout manager and adapter are set on every bind, replacing whatever a
                // recycled row's nested list held before.
                mRvIntetionContent.layoutManager= LinearLayoutManager(mRvIntetionContent.context, RecyclerView.VERTICAL,false)
                mRvIntetionContent.adapter=MeWishAdapter(proNames,childData)
            }
        }

    }
}
