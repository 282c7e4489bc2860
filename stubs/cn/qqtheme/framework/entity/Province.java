// Stands in for cn.qqtheme.framework.entity.Province of the AndroidPicker library, which is not
// served here. Filled by fastjson from assets/city.json through its setters.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A province with its cities. */
public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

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

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
