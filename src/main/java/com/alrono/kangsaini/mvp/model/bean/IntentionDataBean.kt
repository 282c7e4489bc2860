package com.alrono.kangsaini.mvp.model.bean

/**
 * Though typed non-null, Gson can leave WantedItems null when its key is absent.
 */
data class IntentionDataBean(
    val ProId: String,
    val ProName: String,
    val WantedItems: List<WantedItemsBean>)
