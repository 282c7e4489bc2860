/*
 * Immutable product record with six string fields, all compared by the generated equals.
 */
package com.alrono.kangsaini.mvp.model.bean

data class ProductsDataBean(
        val id: String,
        val name: String,
        val imgUrl: String,
        val componentName: String,
        val branch: String,
        val component: String
)
