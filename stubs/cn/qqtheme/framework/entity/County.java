// Stands in for cn.qqtheme.framework.entity.County of the AndroidPicker library, which is not
// served here. Filled by fastjson from assets/city.json through its setters.
package cn.qqtheme.framework.entity;

/** A county (district) of a city. */
public class County {
    private String areaId;
    private String areaName;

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
}
