package com.alrono.kangsaini.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.ProductThirdDataBean
import com.alrono.kangsaini.mvp.model.bean.ProductsBean
import com.alrono.kangsaini.utils.ImageLoader

class AutumnAdapter(context: Context, datas: MutableList<ProductThirdDataBean>) : BaseQuickAdapter<ProductThirdDataBean, BaseViewHolder>(R.layout.item_autumn, datas) {

    /**
     * Maps adapter position to the holder last bound there. A holder bound again leaves its older
     * key, so one recycled holder sits under one key only.
     */
    private val mHolderMap = mutableMapOf<Int, BaseViewHolder>()

    override fun convert(holder: BaseViewHolder, item: ProductThirdDataBean) {
        // Recording the holder here is what lets refreshSelection reach rows outside convert.
        mHolderMap.values.remove(holder)
        mHolderMap[holder.adapterPosition] = holder
        ImageLoader.load(context, item.imgUrl, holder.getView<ImageView>(R.id.mIvPic))
        holder.getView<TextView>(R.id.mTvChineseName).text = item.name
        holder.getView<TextView>(R.id.mTvEnglishName).text = item.name
        val mRvChildClass = holder.getView<RecyclerView>(R.id.mRvChildClass)
        // An empty childClass empties the nested list, so a recycled row shows no earlier products.
        if (item.childClass.size > 0){
            mRvChildClass.layoutManager = LinearLayoutManager(mRvChildClass.context, LinearLayoutManager.HORIZONTAL, false)
            mRvChildClass.adapter = AutumnInsideAdapter(mRvChildClass.context, item.childClass as MutableList<ProductsBean>)
        } else {
            mRvChildClass.adapter = null
        }
        //添加下划线
        holder.getView<TextView>(R.id.mTvEnglishName).paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        //抗锯齿
        holder.getView<TextView>(R.id.mTvEnglishName).paint?.isAntiAlias = true
    }


    /**
     * Shows mRlClass only in the holder stored under position and hides it in every other stored
     * holder.
     */
    fun refreshSelection(position: Int) {
        val iterator = mHolderMap.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            val valueHolder = element.value
            val key = element.key
            if (key == position) {
                valueHolder.getView<RelativeLayout>(R.id.mRlClass).visibility = View.VISIBLE
            } else {
                valueHolder.getView<RelativeLayout>(R.id.mRlClass).visibility = View.GONE
            }
        }
    }

}
