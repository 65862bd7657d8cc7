/*
 * Aggregates one job's data into a single object: the job journal, its task list, its status list,
 * the custom sales field groups and the organization info. Each value is stored and returned as
 * given, with no checks.
 */
package com.velmetec.jobmanagement.models;

import java.util.ArrayList;

public class JobDetail {
    private JobJournal job ;
    /**
     * Declared as ArrayList rather than List, so callers must pass an ArrayList to the setters.
     */
    private ArrayList<JobTask> listJobTask;
    private ArrayList<JobStatus> listJobStatus;
    /**
     * Null until setCustomSalesField runs.
     */
    private CustomSalesField custom_sales_field;
    private OrganizationInfos organization;

    public JobJournal getJob() {
        return job;
    }

    public void setJob(JobJournal job) {
        this.job = job;
    }

    public ArrayList<JobTask> getListJobTask() {
        return listJobTask;
    }

    public void setListJobTask(ArrayList<JobTask> listJobTask) {
        this.listJobTask = listJobTask;
    }

    public ArrayList<JobStatus> getListJobStatus() {
        return listJobStatus;
    }

    public void setListJobStatus(ArrayList<JobStatus> listJobStatus) {
        this.listJobStatus = listJobStatus;
    }

    public CustomSalesField getCustomSalesField() {
        return custom_sales_field;
    }

    public void setCustomSalesField(CustomSalesField customSalesField) {
        this.custom_sales_field = customSalesField;
    }

    public OrganizationInfos getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfos organization) {
        this.organization = organization;
    }
}
