/*
 * Immutable record of five non-null Strings; generated equals compares every property.
 */
package com.alrono.kangsaini.mvp.model.bean

data class LaLiuList(
    val name: String,
    val StreamId: String,
    val rtmpUrl: String,
    val HLSUrl: String,
    val FlvUrl: String
)
