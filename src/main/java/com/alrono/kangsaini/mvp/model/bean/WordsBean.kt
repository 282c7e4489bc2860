/*
 * Holds nine read-only string-array properties in one data class.
 */
package com.alrono.kangsaini.mvp.model.bean

/**
 * Generated equality compares these arrays by reference, not by contents.
 */
data class WordsBean(val PC: Array<String>, val TEL: Array<String>, val TITLE: Array<String>,
                     val EMAIL: Array<String>, val FAX: Array<String>
                     , val ADDR: Array<String>, val COMPANY: Array<String>, val MOBILE: Array<String>,val NAME: Array<String>) {
}
