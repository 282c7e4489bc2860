package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated equals() compares all four strings, so two entries sharing an id can differ.
 */
data class CertificateDataBean(
    val id: String,
    val title: String,
    val summary: String,
    val imgUrl: String
)
