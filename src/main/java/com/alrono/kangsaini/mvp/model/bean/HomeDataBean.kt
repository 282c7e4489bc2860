package com.alrono.kangsaini.mvp.model.bean

/**
 * Carries the same linkType and linkId pair as HomeBannerBean, unconverted.
 */
data class HomeDataBean(
    val id: String,
    val title: String,
    val imgUrl: String,
    val summary: String,
    val linkType: Int,
    val linkId: String)
