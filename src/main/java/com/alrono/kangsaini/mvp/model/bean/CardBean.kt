/*
 * Pairs one WordsBean result with a log_id string, and the class body adds nothing.
 */
package com.alrono.kangsaini.mvp.model.bean

data class CardBean(
    val words_result: WordsBean,
    val log_id: String
) {

}
