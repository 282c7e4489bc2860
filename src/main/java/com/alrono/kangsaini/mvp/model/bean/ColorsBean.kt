/*
 * A data class of four read-only strings that implements Serializable, so every field stays fixed
 * after construction.
 */
package com.alrono.kangsaini.mvp.model.bean

import java.io.Serializable

data class ColorsBean(
    val id: String,
    val name: String,
    val cimgrul: String,
    val colors: String      //颜色
) : Serializable
