package com.alrono.kangsaini.mvp.model.bean

/**
 * Names must match incoming keys exactly, including capitals, since none carries SerializedName.
 */
data class HomeBannerBean(
    val Id: String,
    val ImgUrl: String,
    val LinkType: Int,
    val LinkId: String)
