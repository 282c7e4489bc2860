/*
 * Immutable record of eleven non-null properties; only integral is an Int, the other ten are
 * Strings.
 */
package com.alrono.kangsaini.mvp.model.bean

data class MeDataBean(
    val id: String,
    val name: String,
    val phone: String,
    val country: String,
    val companyName: String,
    val companyaddress: String,
    val contactPerson: String,
    val position: String,
    val email: String,
    val integral: Int,
    val avator: String
)
