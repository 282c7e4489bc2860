package com.alrono.kangsaini.mvp.model.bean

/**
 * Though typed non-null, Gson can leave wantedItems null when its key is absent.
 */
data class IntentionDataBean(
    val proId: String,
    val proName: String,
    val wantedItems: List<WantedItemsBean>)
