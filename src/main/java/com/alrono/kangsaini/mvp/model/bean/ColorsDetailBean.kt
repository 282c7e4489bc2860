package com.alrono.kangsaini.mvp.model.bean

/**
 * count can change while name cannot, and any change to count changes hashCode().
 */
data class ColorsDetailBean(var count: Int, val name: String)
