/*
 * Holds one childClass entry of ProductThirdDataBean; all five fields are non-null.
 */
package com.alrono.kangsaini.mvp.model.bean

data class ProductsBean(val EnName :String,
                             val id :String,
                             val imgUrl :String,
                             val name :String,
                             val parentId :String)
