/*
 * Holds one exhibition's details, all as strings except the integer zt; instances compare field by
 * field.
 */
package com.alrono.kangsaini.mvp.model.bean

data class ExhibitionDetailsBean(
    val id: String,
    val title: String,
    val summary: String,
    val content: String,
    val startTime: String,
    val endTime: String,
    val time: String,
    val address: String,
    val number:String,
    val imgUrl: String,
    val createTime: String,
    val phone: String,
    val zt: Int)
