/*
 * Holds three hot-search string values, each property named with a leading capital.
 */
package com.alrono.kangsaini.mvp.model.bean

data class HotSearchBean(
    val HotSearchComponent: String,
    val HotSearchBrand: String,
    val HotSearchType: String
)
