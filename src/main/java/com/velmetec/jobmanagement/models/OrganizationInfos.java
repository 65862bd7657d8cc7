/*
 * Carries a job description's category and subcategory names as two read-only strings, null until
 * parsing fills them.
 */
package com.velmetec.jobmanagement.models;

public class OrganizationInfos {
    private String job_description_category_name;
    private String job_description_subcategory_name;

    public String getJobDescriptionCategoryName() {
        return job_description_category_name;
    }

    public String getJobDescriptionSubcategoryName() {
        return job_description_subcategory_name;
    }
}
