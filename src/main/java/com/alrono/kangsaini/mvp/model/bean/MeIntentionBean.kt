package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 *我 - 意向商品 Me - MeIntention
 *</p>
 */
data class MeIntentionBean(val CreateTime: String,//意向创建时间
                           val Id: String,//意向商品id
                           val OrderId: String,//单号
                           val Status: Int,
                           val Proinfo: List<ProinfoBean>)//意向商品
