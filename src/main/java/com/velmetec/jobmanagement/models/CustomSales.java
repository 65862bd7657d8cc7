/*
 * Mutable holder pairing a job-level id, a nested CustomSalesFieldChild and a field name; it
 * carries the same two values as CustomSalesFieldsJob, plus field_name.
 */
package com.velmetec.jobmanagement.models;

public class CustomSales {

    private Integer custom_sales_fields_job_id;
    private CustomSalesFieldChild custom_sales_field;
    /**
     * Null until set; nothing here derives it from the nested child.
     */
    private String field_name;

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

    public String getFieldName() {
        return field_name;
    }

    public void setFieldName(String fieldName) {
        this.field_name = fieldName;
    }
}
