package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 *我 - 我的展会 - 展会详情 Me - MeExhibition - MeExhibitionDetails
 *</p>
 */
data class MeExhibitionDetailsBean(val Id: String,//展会id
                                   val Title: String,//展会标题
                                   val StartTime: String,//展会开始时间
                                   val EndTime: String,//展会结束时间
                                   val CreateTime: String,//报名时间
                                   val ImgUrl: String,//展会首页图片url
                                   val Address: String,//展会地址
                                   val Time: String,//报名时间
                                   val QRCode: String,//二维码
                                   val OrderNo: String,//单号
                                   val Phone: String,//展会主联系人电话
                                   val ispin: Int,//是否已经置顶展会
                                   val Number: String)//用户报名展会唯一编号
