package com.alrono.kangsaini.mvp.model.bean

import java.io.Serializable

/**
 * Serializable; writing an instance succeeds only if ColorsBean and the colors list are
 * serializable too.
 */
data class DetailsDataBean(
    val id: String, val name: String, val imgUrl: String, val imgList: String,
    val Specifications: String, val content: String, val smallcustomer: String,
    val season: String, val needle: String, val yarn: String, val colour: String,
    val component: String, val smallstock: String, val branch: String, val componentName: String,
    val colors: List<ColorsBean>
) : Serializable
