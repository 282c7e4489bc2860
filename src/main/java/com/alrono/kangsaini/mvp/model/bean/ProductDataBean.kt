package com.alrono.kangsaini.mvp.model.bean

/**
 * Carries only Id, Name and ParentId, with no ImgUrl field.
 */
data class ProductDataBean(val Id :String,
                           val Name :String,
                           val ParentId :String)
