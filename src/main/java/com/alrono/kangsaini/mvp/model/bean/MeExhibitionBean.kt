package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 *我 - 我的展会  Me - MeExhibition
 *</p>
 */
data class MeExhibitionBean(val Id: String,//展会id
                            val Title: String,//展会标题
                            val StartTime: String,//展会开始时间
                            val EndTime: String,//展会结束时间
                            val CreateTime: String,//报名时间
                            val ImgUrl: String,//展会首页图片url
                            val ISsatus: Int,//展会状态
                            val Address: String,//展会地址
                            val ispin: Int,//是否已经置顶展会
                            val Time: String)//报名展会时间
