/*
 * Binds MultipleItem rows in two layouts: init maps each type constant to its layout, and convert
 * branches on the holder's view type. Both branches show the type name and load the image from
 * wantedItemsBean, and the first also switches between a mTvAddColor text and a colour list.
 */
package com.alrono.kangsaini.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.bean.MultipleItem
import com.alrono.kangsaini.mvp.model.bean.ColorsDetailBean
import com.alrono.kangsaini.utils.ImageLoader

class WishIntentSecAdapter(data: MutableList<MultipleItem>) : BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>(data) {
    /**
     * Types must be registered here before any binding, because the base class inflates each row
     * from this type-to-layout mapping.
     */
    init {
        addItemType(MultipleItem.FIRST_TYPE,R.layout.item_intention_first)
        addItemType(MultipleItem.SECOND_TYPE,R.layout.item_intention_second)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleItem) {
       when(helper.itemViewType){
           MultipleItem.FIRST_TYPE->{
               helper.setText(R.id.mTvIntentionType,item.wantedItemsBean.typeName)
               ImageLoader.load(App.context,item.wantedItemsBean.imgUrl,helper.getView(R.id.mImgProduct))
               val color=helper.getView<TextView>(R.id.mTvAddColor)

               val rvContent=helper.getView<RecyclerView>(R.id.mColorRecyclerView)

               val colorsDetail=item.wantedItemsBean.colorsDetail
               colorsDetail?.let {
                   //过滤数据，判断至少有一个color数量大于0
                   val colorsArray=ArrayList<ColorsDetailBean>()
                   // Only colours with a count above zero are kept. If colorsDetail is null, this
                   // block is skipped and both views keep their current visibility.
                   it.forEachIndexed {index, bean ->
                       if (bean.count>0) colorsArray.add(bean)
                   }

                   // With no positive counts, such as 0 and 0, the text shows and the list hides;
                   // a single colour with count 2 hides the text and shows the list.
                   if (colorsArray.size==0){
                       color.visibility=View.VISIBLE
                       rvContent.visibility=View.GONE
                   }else{
                       color.visibility=View.GONE
                       rvContent.visibility=View.VISIBLE
                   }
               }
           }
           MultipleItem.SECOND_TYPE->{

               helper.setText(R.id.mTvIntentionType2,item.wantedItemsBean.typeName)
               ImageLoader.load(App.context,item.wantedItemsBean.imgUrl,helper.getView(R.id.mImgProduct2))




           }
       }
    }
}
