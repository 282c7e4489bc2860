package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 * News - NewsData
 *</p>
 */
data class NewsDataBean(val Id: String,//热门搜索词id
                        val Name: String)//热门搜索词
