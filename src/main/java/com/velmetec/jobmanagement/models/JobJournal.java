/*
 * Holds one job record as a mutable bag of values: customer and secondary-customer contact
 * details, site and billing addresses, insurance and mortgage details, dates, ownership and
 * classification ids, plus several linked objects and two display flags. Each getter returns its
 * field unchanged and each setter overwrites it, with no checks, parsing or cross-field updates,
 * so callers decide what is valid. Most values are strings, ids and dates included. Any field
 * never set stays null, or false for the primitive flag, except isShow, which starts as true.
 */
package com.velmetec.jobmanagement.models;

import com.velmetec.jobmanagement.database_gen.UserLogin;

public class JobJournal {

    /**
     * The id is a string here, while Member.getJobId and NewRealTimeNotifyLog.getJobId return
     * numbers, so matching a journal to those records needs a conversion on one side.
     */
    private String id;
    private String name;
    /**
     * Customer names, email and phones are unvalidated strings; null and an empty string are
     * distinct states here, and both pass through untouched.
     */
    private String customer_first_name;
    private String customer_last_name;
    private String customer_email;
    private String customer_home_phone;
    private String customer_mobile_phone;
    /**
     * Start and completion dates, like created_at and updated_at, are raw strings; no format is
     * parsed or enforced, so any date comparison depends on how callers wrote them.
     */
    private String start_date;
    private String completion_date;
    /**
     * The site address fields and the billing_ fields below are separate; setting one set never
     * fills the other, so a billing address equal to the site address has to be copied explicitly
     * by the caller.
     */
    private String street_address;
    private String city;
    private String state;
    private String zip;
    private String created_at;
    private String updated_at;
    /**
     * related_job_id is a plain string with no linked object, and nothing here checks that it
     * names an existing job.
     */
    private String related_job_id;
    /**
     * created_by holds an id while created_by_user holds a UserLogin; the two are set
     * independently and nothing keeps them in step. The same split applies to sales_person_id and
     * sales_person, project_manager_id and project_manager, organization_id and organization,
     * cover_attachment_id and cover_attachment, and the two job description id and object pairs.
     */
    private String created_by;
    private String billing_street_address;
    private String billing_city;
    private String billing_state;
    private String billing_zip;
    /**
     * Claim, insurance and mortgage values are free text, phone and fax numbers included, so no
     * number format is checked.
     */
    private String claim_number;
    private String claim_representative;
    private String insurance_phone;
    private String insurance_fax;
    private String mortgage_company;
    private String mortgage_phone;
    private String sales_person_id;
    private String job_description_category_id;
    private String job_description_subcategory_id;
    private String roof_type;
    private String comments;
    private String organization_id;
    private String project_manager_id;
    private String business_name;
    private String insurance_company;
    private String customer_work_phone;
    private String cover_attachment_id;
    private String roofer;
    private String job_notes;
    private String job_type;
    /**
     * custom_job_id is reached through getBaseJobId and setBaseJobId rather than accessors named
     * after the field, so searching for the field name alone misses its users.
     */
    private String custom_job_id;
    /**
     * paid and deleted are boxed Booleans that start as null, so each has three states; unboxing
     * an unset one, as in if (job.getPaid()), throws a NullPointerException, while
     * Boolean.TRUE.equals(job.getPaid()) treats null as false.
     */
    private Boolean paid;
    private Boolean deleted;
    /**
     * The secondary_ fields mirror the primary customer fields one for one, business name
     * included, and are stored independently of them.
     */
    private String secondary_customer_first_name;
    private String secondary_customer_last_name;
    private String secondary_customer_email;
    private String secondary_customer_home_phone;
    private String secondary_customer_mobile_phone;
    private String secondary_customer_work_phone;
    private String secondary_business_name;
    /**
     * gps_coordinates is a single string, not a parsed pair; splitting it into latitude and
     * longitude is left to the caller.
     */
    private String gps_coordinates;
    private String account_client;
    private String account_representative;
    private String referred_by;
    /**
     * The linked objects below are whole-object references stored as given; setters do not copy,
     * so later changes to a passed object show through this journal.
     */
    private OrganizationInfos organization;
    private UserLogin project_manager;
    private UserLogin sales_person;
    private UserLogin created_by_user;
    /**
     * cover_attachment is exposed as getAttachments and setAttachments, though it holds a single
     * Attachments object, not a list.
     */
    private Attachments cover_attachment;
    /**
     * client_name is stored separately from the customer name fields and is not derived from them;
     * setting a first or last name leaves it unchanged.
     */
    private String client_name;
    /**
     * on_dashboard is a primitive boolean and reads false until set, unlike paid and deleted,
     * which can be null.
     */
    private boolean on_dashboard;
    /**
     * These hold full JobDescription objects; the matching ids live in job_description_category_id
     * and job_description_subcategory_id and are not read from these objects.
     */
    private JobDescription job_description_category;
    private JobDescription job_description_subcategory;

    /**
     * isShow is the only field with an initializer, so a journal built through the default
     * constructor reports isShow() as true until setShow(false) is called.
     */
    private boolean isShow = true;


    public String getJobNotes() {
        return job_notes;
    }

    public void setJobNotes(String jobNotes) {
        this.job_notes = jobNotes;
    }

    public JobDescription getJobDescriptionCategory() {
        return job_description_category;
    }

    public void setJobDescriptionCategory(JobDescription jobDescriptionCategory) {
        this.job_description_category = jobDescriptionCategory;
    }

    public JobDescription getJobDescriptionSubcategory() {
        return job_description_subcategory;
    }

    public void setJobDescriptionSubcategory(JobDescription jobDescriptionSubcategory) {
        this.job_description_subcategory = jobDescriptionSubcategory;
    }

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

    public String getCustomerEmail() {
        return customer_email;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customer_email = customerEmail;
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

    public String getStartDate() {
        return start_date;
    }

    public void setStartDate(String startDate) {
        this.start_date = startDate;
    }

    public String getCompletionDate() {
        return completion_date;
    }

    public void setCompletionDate(String completionDate) {
        this.completion_date = completionDate;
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

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updated_at = updatedAt;
    }

    public String getRelatedJobId() {
        return related_job_id;
    }

    public void setRelatedJobId(String relatedJobId) {
        this.related_job_id = relatedJobId;
    }

    public String getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(String createdBy) {
        this.created_by = createdBy;
    }

    public String getBillingStreetAddress() {
        return billing_street_address;
    }

    public void setBillingStreetAddress(String billingStreetAddress) {
        this.billing_street_address = billingStreetAddress;
    }

    public String getBillingCity() {
        return billing_city;
    }

    public void setBillingCity(String billingCity) {
        this.billing_city = billingCity;
    }

    public String getBillingState() {
        return billing_state;
    }

    public void setBillingState(String billingState) {
        this.billing_state = billingState;
    }

    public String getBillingZip() {
        return billing_zip;
    }

    public void setBillingZip(String billingZip) {
        this.billing_zip = billingZip;
    }

    public String getClaimNumber() {
        return claim_number;
    }

    public void setClaimNumber(String claimNumber) {
        this.claim_number = claimNumber;
    }

    public String getClaimRepresentative() {
        return claim_representative;
    }

    public void setClaimRepresentative(String claimRepresentative) {
        this.claim_representative = claimRepresentative;
    }

    public String getInsurancePhone() {
        return insurance_phone;
    }

    public void setInsurancePhone(String insurancePhone) {
        this.insurance_phone = insurancePhone;
    }

    public String getInsuranceFax() {
        return insurance_fax;
    }

    public void setInsuranceFax(String insuranceFax) {
        this.insurance_fax = insuranceFax;
    }

    public String getMortgageCompany() {
        return mortgage_company;
    }

    public void setMortgageCompany(String mortgageCompany) {
        this.mortgage_company = mortgageCompany;
    }

    public String getMortgagePhone() {
        return mortgage_phone;
    }

    public void setMortgagePhone(String mortgagePhone) {
        this.mortgage_phone = mortgagePhone;
    }

    public String getSalesPersonId() {
        return sales_person_id;
    }

    public void setSalesPersonId(String salesPersonId) {
        this.sales_person_id = salesPersonId;
    }

    public String getJobDescriptionCategoryId() {
        return job_description_category_id;
    }

    public void setJobDescriptionCategoryId(String jobDescriptionCategoryId) {
        this.job_description_category_id = jobDescriptionCategoryId;
    }

    public String getJobDescriptionSubcategoryId() {
        return job_description_subcategory_id;
    }

    public void setJobDescriptionSubcategoryId(String jobDescriptionSubcategoryId) {
        this.job_description_subcategory_id = jobDescriptionSubcategoryId;
    }

    public String getRoofType() {
        return roof_type;
    }

    public void setRoofType(String roofType) {
        this.roof_type = roofType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getOrganizationId() {
        return organization_id;
    }

    public void setOrganizationId(String organizationId) {
        this.organization_id = organizationId;
    }

    public String getProjectManagerId() {
        return project_manager_id;
    }

    public void setProjectManagerId(String projectManagerId) {
        this.project_manager_id = projectManagerId;
    }

    public String getBusinessName() {
        return business_name;
    }

    public void setBusinessName(String businessName) {
        this.business_name = businessName;
    }

    public String getInsuranceCompany() {
        return insurance_company;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insurance_company = insuranceCompany;
    }

    public String getCustomerWorkPhone() {
        return customer_work_phone;
    }

    public void setCustomerWorkPhone(String customerWorkPhone) {
        this.customer_work_phone = customerWorkPhone;
    }

    public String getCoverAttachmentId() {
        return cover_attachment_id;
    }

    public void setCoverAttachmentId(String coverAttachmentId) {
        this.cover_attachment_id = coverAttachmentId;
    }

    public String getRoofer() {
        return roofer;
    }

    public void setRoofer(String roofer) {
        this.roofer = roofer;
    }

    /**
     * Returns null until setBaseJobId is called; no fallback to id is made here.
     */
    public String getBaseJobId() {
        return custom_job_id;
    }

    public void setBaseJobId(String baseJobId) {
        this.custom_job_id = baseJobId;
    }

    /**
     * Returns the boxed value as stored, null included.
     */
    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public String getSecondaryCustomerFirstName() {
        return secondary_customer_first_name;
    }

    public void setSecondaryCustomerFirstName(String secondaryCustomerFirstName) {
        this.secondary_customer_first_name = secondaryCustomerFirstName;
    }

    public String getSecondaryCustomerLastName() {
        return secondary_customer_last_name;
    }

    public void setSecondaryCustomerLastName(String secondaryCustomerLastName) {
        this.secondary_customer_last_name = secondaryCustomerLastName;
    }

    public String getSecondaryCustomerEmail() {
        return secondary_customer_email;
    }

    public void setSecondaryCustomerEmail(String secondaryCustomerEmail) {
        this.secondary_customer_email = secondaryCustomerEmail;
    }

    public String getSecondaryCustomerHomePhone() {
        return secondary_customer_home_phone;
    }

    public void setSecondaryCustomerHomePhone(String secondaryCustomerHomePhone) {
        this.secondary_customer_home_phone = secondaryCustomerHomePhone;
    }

    public String getSecondaryCustomerMobilePhone() {
        return secondary_customer_mobile_phone;
    }

    public void setSecondaryCustomerMobilePhone(String secondaryCustomerMobilePhone) {
        this.secondary_customer_mobile_phone = secondaryCustomerMobilePhone;
    }

    public String getSecondaryCustomerWorkPhone() {
        return secondary_customer_work_phone;
    }

    public void setSecondaryCustomerWorkPhone(String secondaryCustomerWorkPhone) {
        this.secondary_customer_work_phone = secondaryCustomerWorkPhone;
    }

    public String getSecondaryBusinessName() {
        return secondary_business_name;
    }

    public void setSecondaryBusinessName(String secondaryBusinessName) {
        this.secondary_business_name = secondaryBusinessName;
    }

    public String getGpsCoordinates() {
        return gps_coordinates;
    }

    public void setGpsCoordinates(String gpsCoordinates) {
        this.gps_coordinates = gpsCoordinates;
    }

    public String getAccountClient() {
        return account_client;
    }

    public void setAccountClient(String accountClient) {
        this.account_client = accountClient;
    }

    public String getAccountRepresentative() {
        return account_representative;
    }

    public void setAccountRepresentative(String accountRepresentative) {
        this.account_representative = accountRepresentative;
    }

    /**
     * Follows the same null rule as getPaid: an unset deleted flag is null, not false.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getJobType() {
        return job_type;
    }

    public void setJobType(String jobType) {
        this.job_type = jobType;
    }

    public String getReferredBy() {
        return referred_by;
    }

    public void setReferredBy(String referredBy) {
        this.referred_by = referredBy;
    }

    public OrganizationInfos getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfos organization) {
        this.organization = organization;
    }

    public UserLogin getProjectManager() {
        return project_manager;
    }

    public void setProjectManager(UserLogin projectManager) {
        this.project_manager = projectManager;
    }

    public UserLogin getSalesPerson() {
        return sales_person;
    }

    public void setSalesPerson(UserLogin salesPerson) {
        this.sales_person = salesPerson;
    }

    public UserLogin getCreatedByUser() {
        return created_by_user;
    }

    public void setCreatedByUser(UserLogin createdByUser) {
        this.created_by_user = createdByUser;
    }

    /**
     * Returns the single cover_attachment object despite the plural name; null until
     * setAttachments is called.
     */
    public Attachments getAttachments() {
        return cover_attachment;
    }

    public void setAttachments(Attachments attachments) {
        this.cover_attachment = attachments;
    }

    public String getClientName() {
        return client_name;
    }

    public void setClientName(String clientName) {
        client_name = clientName;
    }

    /**
     * The accessor is spelled DashBoard while the field is on_dashboard; Member uses the same
     * spelling for its own flag.
     */
    public boolean isOnDashBoard() {
        return on_dashboard;
    }

    public void setOnDashBoard(boolean onDashBoard) {
        on_dashboard = onDashBoard;
    }

    /**
     * Changed only through setShow; nothing else in this class writes the isShow field.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
