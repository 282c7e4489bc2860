package com.alrono.kangsaini.mvp.model.bean

/**
 * wantedItems holds WantedItemsDataBean, which has no ID, not WantedItemsBean.
 */
data class ProinfoBean(val proId:String, val proName:String, val wantedItems: List<WantedItemsDataBean>)
