/*
 * Pairs a list of HomeBannerBean with an integer item type, so that a multi-type list adapter can
 * call getItemType to choose the layout for each row.
 */
package com.alrono.kangsaini.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean;

import java.util.List;

public class HomeMultipleItem implements MultiItemEntity {
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;

    private int itemType;
    private List<HomeBannerBean> banners;

    /**
     * The list reference is kept as passed, so later changes to that list show through getBanners.
     */
    public HomeMultipleItem(int itemType, List<HomeBannerBean> item) {
        this.itemType = itemType;
        this.banners = item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<HomeBannerBean> getBanners() {
        return banners;
    }
}
