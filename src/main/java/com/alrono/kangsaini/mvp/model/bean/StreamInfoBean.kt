/*
 * Wraps one read-only PlaybackHttpHost string, the only field compared by equals.
 */
package com.alrono.kangsaini.mvp.model.bean

data class StreamInfoBean(val PlaybackHttpHost: String)
