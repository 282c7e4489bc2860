/*
 * Keeps one registered WeChat API object per process, built on the first get from the application
 * context so that no activity is held.
 */
package com.alrono.kangsaini.utils

import android.content.Context
import com.alrono.kangsaini.constant.Constant
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信 API，全应用一个，已用 Constant.APP_ID 注册
 */
class WXShareHelper private constructor(context: Context) {

    val api: IWXAPI = WXAPIFactory.createWXAPI(context, Constant.APP_ID, true).apply {
        registerApp(Constant.APP_ID)
    }

    companion object {
        @Volatile
        private var instance: WXShareHelper? = null

        fun get(context: Context): WXShareHelper {
            // The @Volatile field is checked again inside the lock, so two threads calling at once
            // cannot both build an instance.
            return instance ?: synchronized(this) {
                instance ?: WXShareHelper(context.applicationContext).also { instance = it }
            }
        }
    }
}
