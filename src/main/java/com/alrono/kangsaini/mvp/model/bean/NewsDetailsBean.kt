package com.alrono.kangsaini.mvp.model.bean

/**
 * description:资讯详情 数据bean
 */
data class NewsDetailsBean(val Id :String,
                           val ClassName :String,
                           val Title :String,
                           val Content :String,
                           val LinkType :Int,
                           val LinkId :String)
