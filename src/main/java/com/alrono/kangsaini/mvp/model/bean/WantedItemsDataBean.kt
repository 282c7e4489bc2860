package com.alrono.kangsaini.mvp.model.bean

/**
 * Like WantedItemsBean, but has no ID and its Count is read-only.
 */
data class WantedItemsDataBean (
        val Count:Int,
        val ImgUrl:String,
        val Type:Int,
        val TypeName:String,
        val ColorsDetail:List<ColorsDetailBean>
)
