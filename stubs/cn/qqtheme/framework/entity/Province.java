// Stands in for cn.qqtheme.framework.entity.Province of the AndroidPicker library, which is not
// served here.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/** A province with its cities. */
public class Province extends Area {
    private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
