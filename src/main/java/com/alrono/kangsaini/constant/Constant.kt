/*
 * Holds app-wide constants: string keys for passing and storing values, small integer codes, and
 * the network base URL. All are compile-time const vals, so they are inlined at each use site.
 */
package com.alrono.kangsaini.constant

object Constant {
    const val REQUEST_CODE_SCAN = 11
    /**
     * Most string keys from here on equal their own constant names, so a stored key shows which
     * constant wrote it.
     */
    const val EXHIBITION_ID = "EXHIBITION_ID"
    const val PRODUCT_ID = "PRODUCT_ID"
    const val PRODUCT_NAME = "PRODUCT_NAME"
    const val CLASS_ID = "CLASS_ID"
    const val FATHER_ID = "FATHER_ID"
    const val ME_DATA_TYPE = "ME_DATA_TYPE"
    const val ME_DATA_CONTENT = "ME_DATA_CONTENT"
    const val ME_EXHIBITION_ID = "ME_EXHIBITION_ID"
    const val CLASS_TYPE = "CLASS_TYPE"
    const val EDIT_NUM = "EDIT_NUM"
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    const val APP_SECRET_WX = "YOUR_WECHAT_APP_SECRET"
    const val NICKNAME = "NICKNAME"
    const val LANGUAGE = "LANGUAGE"
    const val TOKEN = "TOKEN"
    const val USER_INTEGRAL = "USER_INTEGRAL"
    const val PHONE = "PHONE"
    const val NEWS_NAME = "NEWS_NAME"
    const val NEWS_ID = "NEWS_ID"
    const val NEWS_DETAILS_ID = "NEWS_DETAILS_ID"
    const val PRODUCT_LINK = "PRODUCT_LINK"
    const val BASE_URL = "https://www.wanandroid.com/"
    /**
     * These two keys are lowercase, unlike the other keys, so refer to them through the constants
     * rather than retyping the names.
     */
    const val LOGIN_KEY = "login"
    const val HAS_NETWORK_KEY = "has_network"
    /**
     * CLASS_PRODUCT is 1 and CLASS_SCAN is 2, while IMAGE_CODE also equals 2.
     */
    const val CLASS_PRODUCT = 1
    const val CLASS_SCAN = 2
    const val IMAGE_CODE = 2
    const val TITILE_ID = "TITILE_ID"
    const val LETTER_ID = "LETTER_ID"
    const val LETTER_NAME = "LETTER_NAME"
}
