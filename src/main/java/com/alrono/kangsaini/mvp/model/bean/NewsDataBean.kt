package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 * News - NewsData
 *</p>
 */
data class NewsDataBean(val id: String,//热门搜索词id
                        val name: String)//热门搜索词
