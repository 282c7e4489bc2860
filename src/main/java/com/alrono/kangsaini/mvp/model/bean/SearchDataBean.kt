/*
 * Search record whose every field has a default, so it can be built with no arguments.
 */
package com.alrono.kangsaini.mvp.model.bean

data class SearchDataBean(
    val id: String = "",
    val name: String = "",
    val component: String = "",
    val imgUrl: String = "",
    val branch: String = ""
)
