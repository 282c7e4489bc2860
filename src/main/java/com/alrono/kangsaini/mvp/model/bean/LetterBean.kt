package com.alrono.kangsaini.mvp.model.bean

/**
 * Declaration order fixes component1 through component10, so reordering properties silently
 * changes destructuring results.
 */
data class LetterBean(
    val Id: String,
    val Title: String,
    val Summary: String,
    val Content: String,
    val Type: Int,
    val CreateTime: String,
    val IsRead: Int,
    val istype: String,
    val cid: String,
    val ImgUrl: String
)
