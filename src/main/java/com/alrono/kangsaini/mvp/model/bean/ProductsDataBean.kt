package com.alrono.kangsaini.mvp.model.bean

/**
 * Every field is a required non-null String, with no defaults.
 */
data class ProductsDataBean(
        val Id: String,
        val Name: String,
        val ImgUrl: String,
        val ComponentName: String,
        val Branch: String,
        val Component: String
)
