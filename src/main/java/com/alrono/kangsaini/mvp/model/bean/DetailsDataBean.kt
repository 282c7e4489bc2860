package com.alrono.kangsaini.mvp.model.bean

import java.io.Serializable

/**
 * Serializable; writing an instance succeeds only if ColorsBean and the Colors list are
 * serializable too.
 */
data class DetailsDataBean(
    val Id: String, val Name: String, val ImgUrl: String, val ImgList: String,
    val Specifications: String, val Content: String, val Smallcustomer: String,
    val season: String, val needle: String, val yarn: String, val colour: String,
    val component: String, val Smallstock: String, val branch: String, val ComponentName: String,
    val Colors: List<ColorsBean>
) : Serializable
