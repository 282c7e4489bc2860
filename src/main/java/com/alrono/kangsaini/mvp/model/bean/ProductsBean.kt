package com.alrono.kangsaini.mvp.model.bean

/**
 * Same fields as ProductFirstDataBean minus Language, Level, Sort and Status.
 */
data class ProductsBean(val EnName :String,
                             val Id :String,
                             val ImgUrl :String,
                             val Name :String,
                             val ParentId :String)
