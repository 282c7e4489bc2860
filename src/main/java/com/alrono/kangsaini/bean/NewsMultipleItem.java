/*
 * Pairs a CompanyDataBean, held as news, with an integer item type that a multi-type list adapter
 * reads through getItemType to pick a row layout.
 */
package com.alrono.kangsaini.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrono.kangsaini.mvp.model.bean.CompanyDataBean;

public class NewsMultipleItem implements MultiItemEntity {
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;

    private int itemType;
    private CompanyDataBean news;

    /**
     * The type is stored unchecked, so any int passes through to the adapter.
     */
    public NewsMultipleItem(int itemType, CompanyDataBean item) {
        this.itemType = itemType;
        this.news = item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CompanyDataBean getNews() {
        return news;
    }
}
