package com.alrono.kangsaini.mvp.model.bean

/**
 * CreateTime stays an unparsed String, so comparing it compares text, not time.
 */
data class CompanyDataBean(
    val Id: String,
    val ClassId: String,
    val Title: String,
    val CreateTime: String,
    val ImgUrl: String
)
