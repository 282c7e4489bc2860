package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated equality covers Id, Name and Sort, so the same Id with another Sort differs.
 */
data class YewuyuanBean(val Id: String, val Name: String, val Sort: Int) {
}
