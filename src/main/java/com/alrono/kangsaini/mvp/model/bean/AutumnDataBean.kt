/*
 * Holds one list of ProductThirdDataBean values, and equality compares that list element by
 * element.
 */
package com.alrono.kangsaini.mvp.model.bean

data class AutumnDataBean(
    val thirdClass: List<ProductThirdDataBean>
)
