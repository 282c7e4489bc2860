package com.alrono.kangsaini.mvp.model.bean

/**
 * Wraps the SecondClass list, declared non-null, so an empty list means none.
 */
data class ProductFirstData(val SecondClass :List<ProductFirstDataBean>)
