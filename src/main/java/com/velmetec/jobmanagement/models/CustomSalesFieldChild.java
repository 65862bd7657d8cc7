/*
 * Mutable record of one choice entry: its identifiers, its text, ordering values, a deleted marker
 * and a creation time. All fields are boxed or string types, so each can be null when absent.
 */
package com.velmetec.jobmanagement.models;

public class CustomSalesFieldChild {

    /**
     * The id is a String while custom_sales_id is an Integer, so the two are not interchangeable
     * without conversion.
     */
    private String id;
    private String choice_text;
    private Integer custom_sales_id;
    private Integer line_index;
    private Integer display_order;
    /**
     * Boolean rather than boolean, so null, true and false are three distinct states; unboxing a
     * null in a boolean context throws NullPointerException.
     */
    private Boolean deleted;
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChoiceText() {
        return choice_text;
    }

    public void setChoiceText(String choiceText) {
        this.choice_text = choiceText;
    }

    public Integer getCustomSalesId() {
        return custom_sales_id;
    }

    public void setCustomSalesId(Integer customSalesId) {
        this.custom_sales_id = customSalesId;
    }

    public Integer getLineIndex() {
        return line_index;
    }

    public void setLineIndex(Integer lineIndex) {
        this.line_index = lineIndex;
    }

    public Integer getDisplayOrder() {
        return display_order;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.display_order = displayOrder;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }
}
