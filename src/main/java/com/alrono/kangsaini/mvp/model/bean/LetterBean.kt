/*
 * Immutable record; type and isRead are Int, while istype and the other fields are String.
 */
package com.alrono.kangsaini.mvp.model.bean

data class LetterBean(
    val id: String,
    val title: String,
    val summary: String,
    val content: String,
    val type: Int,
    val createTime: String,
    val isRead: Int,
    val istype: String,
    val cid: String,
    val imgUrl: String
)
