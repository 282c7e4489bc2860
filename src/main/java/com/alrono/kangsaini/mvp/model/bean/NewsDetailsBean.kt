package com.alrono.kangsaini.mvp.model.bean

/**
 * description:资讯详情 数据bean
 */
data class NewsDetailsBean(val id :String,
                           val ClassName :String,
                           val title :String,
                           val content :String,
                           val linkType :Int,
                           val linkId :String)
