package com.alrono.kangsaini.mvp.model.bean

/**
 * Count can change while Name cannot, and any change to Count changes hashCode().
 */
data class ColorsDetailBean(var Count: Int, val Name: String)
