package com.alrono.kangsaini.mvp.model.bean

/**
 * Every property is a non-null String, and generated equals compares all five, Token included.
 */
data class LoginBean(
    val UserId: String,
    val UserName: String,
    val Phone: String,
    val Email: String,
    val Token: String
)
