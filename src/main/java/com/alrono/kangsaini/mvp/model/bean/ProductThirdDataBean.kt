package com.alrono.kangsaini.mvp.model.bean

/**
 * ChildClass holds nested ProductsBean entries; equality also compares that list.
 */
data class ProductThirdDataBean(val Id :String,
                                val ImgUrl :String,
                                val Name :String,
                                val ChildClass : List<ProductsBean>,
                                val ParentId :String)
