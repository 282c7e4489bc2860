package com.alrono.kangsaini.mvp.model.bean

/**
 * Wraps the secondClass list, declared non-null, so an empty list means none.
 */
data class ProductFirstData(val secondClass :List<ProductFirstDataBean>)
