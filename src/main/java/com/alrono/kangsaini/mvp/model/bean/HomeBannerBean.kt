/*
 * Pairs a banner image URL with its id, linkType and linkId.
 */
package com.alrono.kangsaini.mvp.model.bean

data class HomeBannerBean(
    val id: String,
    val imgUrl: String,
    val linkType: Int,
    val linkId: String)
