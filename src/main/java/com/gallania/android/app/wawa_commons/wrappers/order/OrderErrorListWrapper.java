/*
 * Carries an order error as a code, a readable description and an optional list of per-item
 * details. It can be built empty and filled through setters, or seeded from an ErrorMapping, whose
 * error code and friendly message become error and description.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;

import java.util.ArrayList;
import java.util.List;

public class OrderErrorListWrapper {
    
    private String error;
    private String description;
    private List<OrderErrorWrapper> detail;
    
    public OrderErrorListWrapper() {
    }
    
    /**
     * errorMapping is dereferenced at once, so it must not be null. detail stays null until
     * addError or setDetail.
     */
    public OrderErrorListWrapper(ErrorMapping errorMapping) {
        this.error = errorMapping.getErrorCode();
        this.description = errorMapping.getFriendlyMessage();
    }
    
    public String getError() {
        return error;
    }
    
    public void setError(String error) {
        this.error = error;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public List<OrderErrorWrapper> getDetail() {
        return detail;
    }
    
    public void setDetail(List<OrderErrorWrapper> detail) {
        this.detail = detail;
    }
    
    /**
     * A null error is skipped, and the detail list is created only on the first real add.
     */
    public void addError(OrderErrorWrapper error) {
        if (error != null) {
            if (this.detail == null) {
                this.detail = new ArrayList<OrderErrorWrapper>();
            }
            this.detail.add(error);
        }
    }
    
    /**
     * The description field is not included in this text.
     */
    @Override
    public String toString() {
        return "error: " + this.error + ",detail: {" + this.detail + "}";
    }
}
