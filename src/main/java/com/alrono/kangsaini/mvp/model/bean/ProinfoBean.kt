package com.alrono.kangsaini.mvp.model.bean

/**
 * WantedItems holds WantedItemsDataBean, which has no ID, not WantedItemsBean.
 */
data class ProinfoBean(val ProId:String, val ProName:String, val WantedItems: List<WantedItemsDataBean>)
