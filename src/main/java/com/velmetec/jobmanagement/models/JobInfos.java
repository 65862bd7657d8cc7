/*
 * Mutable summary of one job: customer contact and address, the assigned sales person and project
 * manager, status markers, crew tasks, a nested JobEntry and an organization id. Every field is
 * read and written through a paired accessor, with no checks or derived values. Several accessor
 * names differ from their fields, such as getCustomerJobId for custom_job_id and getUnreadMessage
 * for unread_messages, so search by field name when tracing a value.
 */
package com.velmetec.jobmanagement.models;

import java.util.ArrayList;

public class JobInfos {
    private String id;
    private String name;
    private String client_name;
    /**
     * Phone numbers and zip are strings, so leading zeros and formatting characters are kept
     * exactly as given.
     */
    private String customer_home_phone;
    private String customer_mobile_phone;
    private String street_address;
    private String city;
    private String state;
    private String zip;
    /**
     * Both people are UserInfos objects stored by reference; each is null until set.
     */
    private UserInfos sales_person;
    private UserInfos project_manager;
    /**
     * paid, flagged and completed are boxed Boolean and can be null, while on_dashboard is a
     * primitive boolean that defaults to false. Unboxing a null one in an if statement throws
     * NullPointerException.
     */
    private Boolean paid;
    private Boolean flagged;
    private String created_by_name;
    /**
     * Declared as ArrayList, so setTaskCrews accepts only an ArrayList; the getter returns the
     * stored list itself.
     */
    private ArrayList<SubTaskInfos> task_crews;
    private String custom_job_id;
    private String updated_at;
    private String customer_first_name;
    private String customer_last_name;
    private boolean on_dashboard;
    private Boolean completed;
    private String business_name;
    /**
     * Nested JobEntry; its own custom job id and unread count are separate from the values held
     * here and are not synchronised with them.
     */
    private JobEntry job_entry;
    private String job_type;
    private String next_status;
    /**
     * Primitive int that defaults to 0. It is accessed as getUnreadMessage and setUnreadMessage in
     * the singular, unlike getUnreadMessages in JobEntry.
     */
    private int unread_messages;
    private String organization_id;
    /**
     * An int here, while JobEntry keeps type as a String, so the value cannot be copied between
     * them without conversion.
     */
    private int  type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientName() {
        return client_name;
    }

    public void setClientName(String clientName) {
        this.client_name = clientName;
    }

    public String getCustomerHomePhone() {
        return customer_home_phone;
    }

    public void setCustomerHomePhone(String customerHomePhone) {
        this.customer_home_phone = customerHomePhone;
    }

    public String getCustomerMobilePhone() {
        return customer_mobile_phone;
    }

    public void setCustomerMobilePhone(String customerMobilePhone) {
        this.customer_mobile_phone = customerMobilePhone;
    }

    public String getStreetAddress() {
        return street_address;
    }

    public void setStreetAddress(String streetAddress) {
        this.street_address = streetAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public UserInfos getSalesPerson() {
        return sales_person;
    }

    public void setSalesPerson(UserInfos salesPerson) {
        this.sales_person = salesPerson;
    }

    public UserInfos getProjectManager() {
        return project_manager;
    }

    public void setProjectManager(UserInfos projectManager) {
        this.project_manager = projectManager;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public Boolean getFlagged() {
        return flagged;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    public String getCreatedByName() {
        return created_by_name;
    }

    public void setCreatedByName(String createdByName) {
        this.created_by_name = createdByName;
    }

    public ArrayList<SubTaskInfos> getTaskCrews() {
        return task_crews;
    }

    public void setTaskCrews(ArrayList<SubTaskInfos> taskCrews) {
        this.task_crews = taskCrews;
    }

    /**
     * Returns custom_job_id despite Customer in the name; JobEntry and EntryObjectShare expose the
     * same field through getCustomJobId.
     */
    public String getCustomerJobId() {
        return custom_job_id;
    }

    public void setCustomerJobId(String customerJobId) {
        this.custom_job_id = customerJobId;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updated_at = updatedAt;
    }

    public String getCustomerFirstName() {
        return customer_first_name;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customer_first_name = customerFirstName;
    }

    public String getCustomerLastName() {
        return customer_last_name;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customer_last_name = customerLastName;
    }

    /**
     * Spelled with a capital B in DashBoard, unlike isOnDashboard in CurrentJobFlag for a field of
     * the same name.
     */
    public boolean isOnDashBoard() {
        return on_dashboard;
    }

    public void setOnDashBoard(boolean onDashBoard) {
        this.on_dashboard = onDashBoard;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public String getBusinessName() {
        return business_name;
    }

    public void setBusinessName(String businessName) {
        this.business_name = businessName;
    }

    public JobEntry getJobEntry() {
        return job_entry;
    }

    public void setJobEntry(JobEntry jobEntry) {
        this.job_entry = jobEntry;
    }

    public String getJobType() {
        return job_type;
    }

    public void setJobType(String jobType) {
        this.job_type = jobType;
    }

    public String getNextStatus() {
        return next_status;
    }

    public void setNextStatus(String nextStatus) {
        this.next_status = nextStatus;
    }

    public int getUnreadMessage() {
        return unread_messages;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unread_messages = unreadMessage;
    }

    public String getOrganizationId() {
        return organization_id;
    }

    public void setOrganizationId(String organizationId) {
        this.organization_id = organizationId;
    }

    /**
     * Returns 0 when never set, since the field is a primitive int.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
