package com.alrono.kangsaini.mvp.model.bean

/**
 *<p>
 *我 - 我的展会  Me - MeExhibition
 *</p>
 */
data class MeExhibitionBean(val id: String,//展会id
                            val title: String,//展会标题
                            val startTime: String,//展会开始时间
                            val endTime: String,//展会结束时间
                            val createTime: String,//报名时间
                            val imgUrl: String,//展会首页图片url
                            val ISsatus: Int,//展会状态
                            val address: String,//展会地址
                            val ispin: Int,//是否已经置顶展会
                            val time: String)//报名展会时间
