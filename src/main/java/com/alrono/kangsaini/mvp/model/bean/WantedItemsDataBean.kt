package com.alrono.kangsaini.mvp.model.bean

/**
 * Like WantedItemsBean, but has no ID and its count is read-only.
 */
data class WantedItemsDataBean (
        val count:Int,
        val imgUrl:String,
        val type:Int,
        val typeName:String,
        val colorsDetail:List<ColorsDetailBean>
)
