package com.alrono.kangsaini.mvp.model.bean

/**
 * Language, Sort and Status are Int while Level is String; equality compares all nine fields.
 */
data class ProductFirstDataBean(val EnName :String,
                                val Id :String,
                                val ImgUrl :String,
                                val Language :Int,
                                val Level :String,
                                val Name :String,
                                val ParentId :String,
                                val Sort :Int,
                                val Status :Int)
