package com.alrono.kangsaini.mvp.model.bean

/**
 * childClass holds nested ProductsBean entries; equality also compares that list.
 */
data class ProductThirdDataBean(val id :String,
                                val imgUrl :String,
                                val name :String,
                                val childClass : List<ProductsBean>,
                                val parentId :String)
