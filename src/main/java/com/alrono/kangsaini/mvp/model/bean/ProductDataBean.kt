package com.alrono.kangsaini.mvp.model.bean

/**
 * Carries only id, name and parentId, with no imgUrl field.
 */
data class ProductDataBean(val id :String,
                           val name :String,
                           val parentId :String)
