/*
 * Groups CustomSales entries into three separate lists, each null until its setter runs.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class CustomSalesField {

    private List<CustomSales> estimate;
    private List<CustomSales> misc;
    private List<CustomSales> roof_type;

    /**
     * Each getter returns the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<CustomSales> getEstimate() {
        return estimate;
    }

    public void setEstimate(List<CustomSales> estimate) {
        this.estimate = estimate;
    }

    public List<CustomSales> getMisc() {
        return misc;
    }

    public void setMisc(List<CustomSales> misc) {
        this.misc = misc;
    }

    public List<CustomSales> getRoofType() {
        return roof_type;
    }

    public void setRoofType(List<CustomSales> roofType) {
        this.roof_type = roofType;
    }
}
