package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 *我 - 我的展会 - 展会详情 Me - MeExhibition - MeExhibitionDetails
 *</p>
 */
data class MeExhibitionDetailsBean(val id: String,//展会id
                                   val title: String,//展会标题
                                   val startTime: String,//展会开始时间
                                   val endTime: String,//展会结束时间
                                   val createTime: String,//报名时间
                                   val imgUrl: String,//展会首页图片url
                                   val address: String,//展会地址
                                   val time: String,//报名时间
                                   val QRCode: String,//二维码
                                   val orderNo: String,//单号
                                   val phone: String,//展会主联系人电话
                                   val ispin: Int,//是否已经置顶展会
                                   val number: String)//用户报名展会唯一编号
