/*
 * Wraps a payload T that Gson fills from key Data, result or rd.
 */
package com.alrono.kangsaini.mvp.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HttpResult<T>(@SerializedName(value = "Data", alternate = arrayOf("result", "rd")) val data: T) : BaseBean(),
    Serializable
