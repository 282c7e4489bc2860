/*
 * Open base class with two mutable fields, msg and success, that can be set after construction.
 */
package com.alrono.kangsaini.mvp.model.bean

open class BaseBean {
    var msg: String = ""
    var success: Boolean = false
}
