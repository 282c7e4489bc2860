/*
 * Carries openid, avatarUrl and nickName strings plus an integer intentiontype, all mutable.
 */
package com.alrono.kangsaini.event

class WeixinEvent constructor(var openid: String,var avatarUrl: String,var nickName :String,var intentiontype:Int)
