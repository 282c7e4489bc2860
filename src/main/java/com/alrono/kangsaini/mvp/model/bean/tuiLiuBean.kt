/*
 * Bundles stream info, a publish URL and a status into one value.
 */
package com.alrono.kangsaini.mvp.model.bean

data class tuiLiuBean(val StreamInfo: StreamInfoBean, val publishUrl: String, val Status: StatusBean) {
}
