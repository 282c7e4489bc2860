package com.alrono.kangsaini.mvp.model.bean

/**
 * Equality compares the products list element by element, not just the id.
 */
data class ClassTypeBean(
    val id: String,
    val imgUrl: String,
    val name: String,
    val products: List<ProductsDataBean>
)
