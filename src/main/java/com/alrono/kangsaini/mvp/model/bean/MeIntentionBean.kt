package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 *我 - 意向商品 Me - MeIntention
 *</p>
 */
data class MeIntentionBean(val createTime: String,//意向创建时间
                           val id: String,//意向商品id
                           val orderId: String,//单号
                           val Status: Int,
                           val proinfo: List<ProinfoBean>)//意向商品
