/*
 * Mutable pair of a job-level id and one nested CustomSalesFieldChild; it matches CustomSales
 * without the field name.
 */
package com.velmetec.jobmanagement.models;

public class CustomSalesFieldsJob {

    /**
     * Integer, so it reads as null rather than 0 until set.
     */
    private Integer custom_sales_fields_job_id;
    private CustomSalesFieldChild custom_sales_field;

    public Integer getCustomSalesFieldsJobId() {
        return custom_sales_fields_job_id;
    }

    public void setCustomSalesFieldsJobId(Integer customSalesFieldsJobId) {
        this.custom_sales_fields_job_id = customSalesFieldsJobId;
    }

    public CustomSalesFieldChild getCustomSalesField() {
        return custom_sales_field;
    }

    public void setCustomSalesField(CustomSalesFieldChild val) {
        this.custom_sales_field = val;
    }
}
