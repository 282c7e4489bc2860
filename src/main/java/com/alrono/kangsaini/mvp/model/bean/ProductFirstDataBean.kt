/*
 * Holds one entry of the secondClass list in ProductFirstData, with every field non-null.
 */
package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated equals, hashCode and copy cover all nine constructor properties.
 */
data class ProductFirstDataBean(val EnName :String,
                                val id :String,
                                val imgUrl :String,
                                val Language :Int,
                                val Level :String,
                                val name :String,
                                val parentId :String,
                                val Sort :Int,
                                val Status :Int)
