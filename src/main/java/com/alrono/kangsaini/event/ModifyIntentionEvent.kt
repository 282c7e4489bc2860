/*
 * Bundles a WantedItemsBean with a string id and an integer intentiontype, all mutable.
 */
package com.alrono.kangsaini.event

import com.alrono.kangsaini.mvp.model.bean.WantedItemsBean

class ModifyIntentionEvent(var bean:WantedItemsBean,var id:String,var intentiontype:Int)
