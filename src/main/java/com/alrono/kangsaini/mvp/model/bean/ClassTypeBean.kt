package com.alrono.kangsaini.mvp.model.bean

/**
 * Equality compares the Products list element by element, not just the Id.
 */
data class ClassTypeBean(
    val Id: String,
    val ImgUrl: String,
    val Name: String,
    val Products: List<ProductsDataBean>
)
