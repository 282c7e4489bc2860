// Stands in for the area base of the AndroidPicker library's entities, which is not served here.
// Filled by fastjson from assets/city.json through its setters.
package cn.qqtheme.framework.entity;

/** A named area of the address picker. */
public class Area {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
