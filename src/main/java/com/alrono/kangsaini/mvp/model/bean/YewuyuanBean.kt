package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated equality covers id, name and Sort, so the same id with another Sort differs.
 */
data class YewuyuanBean(val id: String, val name: String, val Sort: Int) {
}
