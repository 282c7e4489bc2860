package com.alrono.kangsaini

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.umeng.commonsdk.UMConfigure

class App : Application() {

    companion object {
        /**
         * The application context, set when the process starts.
         */
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Utils.init(this)
        // 友盟统计：appkey 与渠道取自 AndroidManifest 的 UMENG_APPKEY / UMENG_CHANNEL
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
