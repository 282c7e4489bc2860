// Stands in for cn.qqtheme.framework.entity.County of the AndroidPicker library, which is not
// served here.
package cn.qqtheme.framework.entity;

/** A county (district) of a city. */
public class County extends Area {
}
