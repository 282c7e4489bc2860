// Stands in for cn.qqtheme.framework.entity.City of the AndroidPicker library, which is not
// served here.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A city with its counties. */
public class City extends Area {
    private List<County> counties = new ArrayList<>();

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
