/*
 * Holds a mutable number and name, and changing either one changes equals() and hashCode().
 */
package com.alrono.kangsaini.mvp.model.bean

data class ColorCardBean(var num: Int, var name: String) {
}
