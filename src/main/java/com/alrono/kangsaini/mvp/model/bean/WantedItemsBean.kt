package com.alrono.kangsaini.mvp.model.bean

/**
 * Count is var and part of equals/hashCode, so changing it changes equality.
 */
data class WantedItemsBean(
        var Count:Int,
        val ImgUrl:String,
        val Type:Int,
        val ID:String,
        val TypeName:String,
        val ColorsDetail: List<ColorsDetailBean>
)
