package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated equals() compares all four strings, so two entries sharing an Id can differ.
 */
data class CertificateDataBean(
    val Id: String,
    val Title: String,
    val Summary: String,
    val ImgUrl: String
)
