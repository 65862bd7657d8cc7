/*
 * Describes a shareable entry with ids, names, organization data and a checked state. Two getters
 * derive their values instead of returning the stored field, so values stored for label and job_id
 * do not survive a read.
 */
package com.velmetec.jobmanagement.models;

public class EntryObjectShare {
    private String id;
    private String name;
    private String type;
    private String job_id;
    private String organization_name;
    private String custom_job_id;
    private String label;
    private String organization_id;
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName(){
        return organization_name;
    }

    public String getCustomJobId(){
        return custom_job_id;
    }

    public String getLabel() {
        // Rebuilt on every call, discarding any value from setLabel. String concatenation turns a
        // null part into the text null; organization North, custom id J12 and name Roof give
        // North-J12-Roof.
        label = getOrganizationName() +"-"+ getCustomJobId() +"-"+ getName();
        return label;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrganizationName(String organizationName){
        this.organization_name = organizationName;
    }
    public void setCustomJobId(String customJobId){
        this.custom_job_id = customJobId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setLabel(String label){this.label = label;}

    public boolean isChecked() {
        return isChecked;
    }

    public String getJobId() {
        // Copies id into job_id on every call, so a value passed to setJobId is replaced by the
        // current id on the next read.
        job_id = getId();
        return job_id;
    }

    public void setJobId(String jobId) {
        this.job_id = jobId;
    }

    public String getOrganizationId() {
        return organization_id;
    }

    public void setOrganizationId(String organizationId) {
        this.organization_id = organizationId;
    }
}
