/*
 * Carries a refresh flag and a colour that defaults to SettingUtil.color, read when the event is
 * built.
 */
package com.alrono.kangsaini.event

import com.alrono.kangsaini.utils.SettingUtil

class ColorEvent(var isRefresh: Boolean, var color: Int = SettingUtil.color)
