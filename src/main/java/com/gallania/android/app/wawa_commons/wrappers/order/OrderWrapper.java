package com.gallania.android.app.wawa_commons.wrappers.order;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.OrderListAdapter;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.WawaCrossSellWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One order, as the ordering calls send and return it, and a row of the order history list. Read
 * and written both by Jackson and by Gson, so the JSON names are the field names. Null fields are
 * left out of the JSON, which lets an update carry only the fields it sets.
 *
 * orderStatus holds the status name the server sends, such as "SUBMITTED". Updates sent from the
 * app put the status ordinal there as text instead, such as "2" for INCART.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderWrapper implements OrderListAdapter.OrderListAdapterInterface {

    /**
     * Layout of dateCreated, for example "2015-01-20T20:07:44+0000".
     */
    private static final String DATE_CREATED_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Order statuses. The server sends names and the app sends ordinals, so the order of the
     * constants is part of the protocol: INCART must stay at 2.
     *
     * icon is the drawable shown next to the status text in the order history, 0 for none.
     * preGeofence marks the statuses an order has before its store has started on it, while the
     * store may still be changed. orderEditable marks a placed order that may still be switched
     * back into a cart to change or cancel it.
     */
    public enum OrderStatus {
        UNKNOWN(0, false, false),
        ARCHIVED(0, false, false),
        INCART(0, true, false),
        SUBMITTED(0, true, true),
        PROCESSED(R.drawable.small_green_checkmark, false, false),
        CONFIRMED(R.drawable.small_green_checkmark, false, false),
        COMPLETED(R.drawable.icn_chkmk, false, false),
        FAILED(R.drawable.icn_frm_error, true, false);

        private final int icon;
        private final boolean preGeofence;
        private final boolean orderEditable;

        OrderStatus(int icon, boolean preGeofence, boolean orderEditable) {
            this.icon = icon;
            this.preGeofence = preGeofence;
            this.orderEditable = orderEditable;
        }

        public int getIcon() {
            return icon;
        }

        public boolean isPreGeofence() {
            return preGeofence;
        }

        public boolean isOrderEditable() {
            return orderEditable;
        }

        /**
         * Matches a status name ignoring case, or an ordinal written as text. Null, empty or
         * unmatched input gives UNKNOWN, never null.
         */
        public static OrderStatus getStatusFromName(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (OrderStatus status : values()) {
                    if (status.name().equalsIgnoreCase(name)
                            || String.valueOf(status.ordinal()).equals(name.trim())) {
                        return status;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    private Long orderId;
    private Long customerId;
    private String storeNumber;
    private CompositeResponseObject.OrderingDetails.StoreInfo store;
    private Long menuId;
    private Long activeMenuId;
    private String orderStatus;
    private List<OrderMenuItemMappingWrapper> menuItems;
    private List<WawaCrossSellWrapper> crossSells;
    private Double totalPrice;
    private String dateCreated;
    private String transactionId;
    private String transactionIdToDisplay;
    private String failureMessage;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    /**
     * Takes the id in its text form, as the login object holds it. Null or empty clears it.
     */
    public void setCustomerId(String customerId) {
        this.customerId = TextUtils.isEmpty(customerId) ? null : Long.valueOf(customerId.trim());
    }

    @Override
    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public CompositeResponseObject.OrderingDetails.StoreInfo getStore() {
        return store;
    }

    public void setStore(CompositeResponseObject.OrderingDetails.StoreInfo store) {
        this.store = store;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    /**
     * The menu the store serves now, which may differ from the menuId the order was made on.
     */
    public Long getActiveMenuId() {
        return activeMenuId;
    }

    @Override
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Same as setOrderStatus.
     */
    @JsonIgnore
    public void setStatus(String orderStatus) {
        setOrderStatus(orderStatus);
    }

    public List<OrderMenuItemMappingWrapper> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<OrderMenuItemMappingWrapper> menuItems) {
        this.menuItems = menuItems;
    }

    public List<WawaCrossSellWrapper> getCrossSells() {
        return crossSells;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * The raw transaction id, which the store barcode encodes.
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * The transaction id in the form shown to the customer as the order number. Null or empty
     * while the order is pending.
     */
    public String getTransactionIdToDisplay() {
        return transactionIdToDisplay;
    }

    /**
     * Why a FAILED order failed, as the server words it.
     */
    public String getFailureMessage() {
        return failureMessage;
    }

    /**
     * The order id as text, or null without one.
     */
    @JsonIgnore
    @Override
    public String getOrderNumber() {
        return orderId != null ? String.valueOf(orderId) : null;
    }

    /**
     * dateCreated read as a date. Null when it is missing or not in the dateCreated layout.
     */
    @JsonIgnore
    @Override
    public Date getOrderDate() {
        if (TextUtils.isEmpty(dateCreated)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_CREATED_FORMAT, Locale.US).parse(dateCreated);
        } catch (ParseException e) {
            return null;
        }
    }

    @JsonIgnore
    @Override
    public Double getOrderPrice() {
        return totalPrice;
    }

    @JsonIgnore
    @Override
    public String getTransactionNumber() {
        return transactionIdToDisplay;
    }

    /**
     * The display names of the order's items, in order. Null when the order has no item list.
     */
    @JsonIgnore
    @Override
    public List<String> getOrderItems() {
        if (menuItems == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (OrderMenuItemMappingWrapper item : menuItems) {
            if (item != null && !TextUtils.isEmpty(item.getDisplayName())) {
                names.add(item.getDisplayName());
            }
        }
        return names;
    }

    /**
     * True when any item, or any detail of an item, is marked unavailable, so the store cannot
     * make the order as placed.
     */
    @JsonIgnore
    @Override
    public boolean hasError() {
        if (menuItems != null) {
            for (OrderMenuItemMappingWrapper item : menuItems) {
                if (item == null) {
                    continue;
                }
                if (item.getIsAvailable() != null && !item.getIsAvailable()) {
                    return true;
                }
                if (item.getMenuItemDetails() != null) {
                    for (OrderMenuItemDetailWrapper detail : item.getMenuItemDetails()) {
                        if (detail != null && detail.getIsAvailable() != null && !detail.getIsAvailable()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
