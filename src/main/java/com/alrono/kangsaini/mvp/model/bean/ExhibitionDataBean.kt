/*
 * Holds one exhibition record as read-only text fields plus the integer zt.
 */
package com.alrono.kangsaini.mvp.model.bean

/**
 * Unlike DetailsDataBean, this class does not implement Serializable, so Java serialization cannot
 * write it.
 */
data class ExhibitionDataBean(
    val id: String,
    val title: String,
    val startTime: String,
    val endTime: String,
    val time: String,
    val address: String,
    val number: String,
    val imgUrl: String,
    val createTime: String,
    val zt: Int
)
