/*
 * Holds one page of a customer's orders: the customer id, a list of OrderWrapper entries, the page
 * number and the total page count. The two-argument constructor fills only the customer and the
 * orders, so the paging fields stay null until they are set.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import java.util.List;

public class OrderMenuListWrapper {
    
    private Long customerId;
    private Integer pageNumber;
    private Integer totalNumOfPages;
    private List<OrderWrapper> orders;
    
    public Long getCustomerId() {
        return customerId;
    }
    
    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
    
    public List<OrderWrapper> getOrders() {
        return orders;
    }
    
    public void setOrders(List<OrderWrapper> orders) {
        this.orders = orders;
    }
    
    public OrderMenuListWrapper() {
    }
    
    /**
     * The orders list is stored by reference, so the caller's later changes to it are visible
     * here.
     */
    public OrderMenuListWrapper(Long customerId, List<OrderWrapper> orders) {
        this.customerId = customerId;
        this.orders = orders;
    }
    
    public Integer getPageNumber() {
        return pageNumber;
    }
    
    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
    
    public Integer getTotalNumOfPages() {
        return totalNumOfPages;
    }
    
    public void setTotalNumOfPages(Integer totalNumOfPages) {
        this.totalNumOfPages = totalNumOfPages;
    }
    
}
