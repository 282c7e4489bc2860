/*
 * Views expose loading-indicator toggles and three message outputs: plain, default and error.
 */
package com.alrono.kangsaini.base

/**
 * 封装所有View方法
 */
interface IView {
    fun showLoading()

    fun hideLoading()

    fun showMsg(msg: String)

    fun showDefaultMsg(msg: String)

    fun showError(errorMsg: String)
}
