/*
 * Pairs a WantedItemsBean with an integer item type, so that a multi-type list adapter can call
 * getItemType to choose the layout for each row.
 */
package com.alrono.kangsaini.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrono.kangsaini.mvp.model.bean.WantedItemsBean;

public class MultipleItem implements MultiItemEntity {
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;

    private int itemType;
    private WantedItemsBean wantedItemsBean;

    /**
     * The type is stored as given; nothing limits it to FIRST_TYPE or SECOND_TYPE.
     */
    public MultipleItem(int itemType, WantedItemsBean item) {
        this.itemType = itemType;
        this.wantedItemsBean = item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public WantedItemsBean getWantedItemsBean() {
        return wantedItemsBean;
    }
}
