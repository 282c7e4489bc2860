package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 * News - NewsData
 *</p>
 */
data class NewsDataBean(val id: String,//资讯类型id
                        val name: String)//资讯类型名称
