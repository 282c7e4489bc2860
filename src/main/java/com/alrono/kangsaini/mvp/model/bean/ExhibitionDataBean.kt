package com.alrono.kangsaini.mvp.model.bean

/**
 * Unlike DetailsDataBean, not Serializable; times stay raw strings, with no parsing or ordering
 * enforced.
 */
data class ExhibitionDataBean(
    val Id: String,
    val Title: String,
    val StartTime: String,
    val EndTime: String,
    val Time: String,
    val Address: String,
    val Number: String,
    val ImgUrl: String,
    val CreateTime: String,
    val zt: Int
)
