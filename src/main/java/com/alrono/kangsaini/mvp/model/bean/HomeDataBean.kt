package com.alrono.kangsaini.mvp.model.bean

/**
 * Carries the same LinkType and LinkId pair as HomeBannerBean, unconverted.
 */
data class HomeDataBean(
    val Id: String,
    val Title: String,
    val ImgUrl: String,
    val Summary: String,
    val LinkType: Int,
    val LinkId: String)
