package com.alrono.kangsaini.mvp.model.bean

/**
 * createTime stays an unparsed String, so comparing it compares text, not time.
 */
data class CompanyDataBean(
    val id: String,
    val ClassId: String,
    val title: String,
    val createTime: String,
    val imgUrl: String
)
