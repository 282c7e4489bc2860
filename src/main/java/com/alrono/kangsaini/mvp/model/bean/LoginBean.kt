package com.alrono.kangsaini.mvp.model.bean

/**
 * Every property is a non-null String, and generated equals compares all five, token included.
 */
data class LoginBean(
    val UserId: String,
    val UserName: String,
    val phone: String,
    val email: String,
    val token: String
)
