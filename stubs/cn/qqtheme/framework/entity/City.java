// Stands in for cn.qqtheme.framework.entity.City of the AndroidPicker library, which is not
// served here. Filled by fastjson from assets/city.json through its setters.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A city with its counties. */
public class City {
    private String areaId;
    private String areaName;
    private List<County> counties = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
