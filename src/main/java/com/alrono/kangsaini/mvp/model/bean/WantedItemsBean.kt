package com.alrono.kangsaini.mvp.model.bean

/**
 * count is var and part of equals/hashCode, so changing it changes equality.
 */
data class WantedItemsBean(
        var count:Int,
        val imgUrl:String,
        val type:Int,
        val ID:String,
        val typeName:String,
        val colorsDetail: List<ColorsDetailBean>
)
