/*
 * Holds the validation result for an order as an error code, a description and a list of detail
 * entries. Both add methods create the detail list before they check their argument. After either
 * call, detail is therefore non-null even if nothing was added, unlike the add methods in this
 * package's other wrappers.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import java.util.ArrayList;
import java.util.List;

public class OrderValidationWrapper {
    
    private String error;
    
    private String description;

    private List<OrderValidationDetailWrapper> detail;
    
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

    public List<OrderValidationDetailWrapper> getDetail() {
        return detail;
    }
    
    public void setDetail(List<OrderValidationDetailWrapper> detail) {
        this.detail = detail;
    }

    /**
     * For example, addDetail(null) on a new instance leaves detail as an empty list instead of
     * null.
     */
    public void addDetail(OrderValidationDetailWrapper detail) {
        if (this.detail == null) {
            this.detail = new ArrayList<OrderValidationDetailWrapper>();
        }

        if (detail != null) {
            this.detail.add(detail);
        }
    }

    /**
     * Appends the given entries in their order and keeps duplicates; a null argument still leaves
     * an empty list in place.
     */
    public void addAllDetail(List<OrderValidationDetailWrapper> details) {
        if (this.detail == null) {
            this.detail = new ArrayList<OrderValidationDetailWrapper>();
        }

        if (details != null) {
            this.detail.addAll(details);
        }
    }

}
