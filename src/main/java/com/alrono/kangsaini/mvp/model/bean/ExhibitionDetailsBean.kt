package com.alrono.kangsaini.mvp.model.bean

/**
 * Property names mirror the incoming keys exactly; all times stay unparsed strings.
 */
data class ExhibitionDetailsBean(
    val Id: String,
    val Title: String,
    val Summary: String,
    val Content: String,
    val StartTime: String,
    val EndTime: String,
    val Time: String,
    val Address: String,
    val Number:String,
    val ImgUrl: String,
    val CreateTime: String,
    val Phone: String,
    val zt: Int)
