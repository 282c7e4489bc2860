package com.alrono.kangsaini.mvp.model.bean

/**
 * All fields default to empty strings, so a no-argument instance is valid.
 */
data class SearchDataBean(
    val Id: String = "",
    val Name: String = "",
    val Component: String = "",
    val ImgUrl: String = "",
    val branch: String = ""
)
