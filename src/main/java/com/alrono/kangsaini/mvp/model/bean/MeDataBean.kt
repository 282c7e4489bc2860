package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated copy and equals cover all eleven properties, and integral is the only Int.
 */
data class MeDataBean(
    val Id: String,
    val name: String,
    val phone: String,
    val country: String,
    val CompanyName: String,
    val Companyaddress: String,
    val ContactPerson: String,
    val Position: String,
    val Email: String,
    val integral: Int,
    val Avator: String
)
