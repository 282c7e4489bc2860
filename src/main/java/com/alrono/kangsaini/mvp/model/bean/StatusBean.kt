/*
 * Wraps one read-only StartFrom string, which alone decides equality and copies.
 */
package com.alrono.kangsaini.mvp.model.bean

data class StatusBean(val StartFrom: String)
