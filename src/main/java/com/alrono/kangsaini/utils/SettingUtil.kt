/*
 * Reads user settings from the default SPUtils store on each access, so a changed value shows at
 * the next read; unset keys give false and the default colour.
 */
package com.alrono.kangsaini.utils

import com.blankj.utilcode.util.SPUtils

object SettingUtil {

    /**
     * 无图模式：开启时只在 Wi-Fi 下加载图片
     */
    val isNoPhotoMode: Boolean
        get() = SPUtils.getInstance().getBoolean("switch_noPhotoMode", false)

    /**
     * 主题颜色
     */
    val color: Int
        get() = SPUtils.getInstance().getInt("color", 0xFF333333.toInt())
}
