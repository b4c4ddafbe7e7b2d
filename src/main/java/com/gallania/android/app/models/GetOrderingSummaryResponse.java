/*
 * Holds an ordering summary: limits an order must keep to, a count of pending orders, two
 * nutrition text fields and the orders still to complete. Every field except the count may be
 * null. getAllTransactionIdsToDisplay is the one derived value, pulling the display transaction
 * ids out of those orders. OrderingLimits is a nested holder of primitive limits with plain
 * getters and setters.
 */
package com.gallania.android.app.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

public class GetOrderingSummaryResponse
{
    @Nullable
    private OrderingLimits orderLimits;

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int totalPendingOrders;

    @Nullable
    private String nutritionDisclaimer;

    @Nullable
    private String nutritionalAvailablity;

    @Nullable
    private List<OrderWrapper> ordersToComplete;

    @Nullable
    public OrderingLimits getOrderLimits()
    {
        return orderLimits;
    }

    public void setOrderLimits(@Nullable OrderingLimits orderLimits)
    {
        this.orderLimits = orderLimits;
    }

    public int getTotalPendingOrders()
    {
        return totalPendingOrders;
    }

    public void setTotalPendingOrders(int totalPendingOrders)
    {
        this.totalPendingOrders = totalPendingOrders;
    }

    @Nullable
    public String getNutritionDisclaimer()
    {
        return nutritionDisclaimer;
    }

    public void setNutritionDisclaimer(@Nullable String nutritionDisclaimer)
    {
        this.nutritionDisclaimer = nutritionDisclaimer;
    }

    @Nullable
    public String getNutritionalAvailablity()
    {
        return nutritionalAvailablity;
    }

    public void setNutritionalAvailablity(@Nullable String nutritionalAvailablity)
    {
        this.nutritionalAvailablity = nutritionalAvailablity;
    }

    @Nullable
    public List<OrderWrapper> getOrdersToComplete()
    {
        return ordersToComplete;
    }

    public void setOrdersToComplete(@Nullable List<OrderWrapper> ordersToComplete)
    {
        this.ordersToComplete = ordersToComplete;
    }

    @NonNull
    public List<String> getAllTransactionIdsToDisplay()
    {
        // Always a new list, never null: empty when there are no orders, otherwise each non-empty
        // display id in list order, with duplicates kept. TextUtils.isEmpty drops both null and
        // empty ids.
        List<String> transactionIds = new ArrayList<>();

        if(getOrdersToComplete() != null)
        {
            for(OrderWrapper wrapper : getOrdersToComplete())
            {
                if(!TextUtils.isEmpty(wrapper.getTransactionIdToDisplay()))
                {
                    transactionIds.add(wrapper.getTransactionIdToDisplay());
                }
            }
        }

        return transactionIds;
    }

    /**
     * Its fields are package-private primitives, so an instance nobody has set reports false for
     * allowedToOrder and 0 for each maximum.
     */
    public static class OrderingLimits
    {
        boolean allowedToOrder;

        int maxQuantityPerOrder;

        int maxQuantityPerItem;

        int maxItemsPerOrder;

        public boolean isAllowedToOrder()
        {
            return allowedToOrder;
        }

        public void setAllowedToOrder(boolean allowedToOrder)
        {
            this.allowedToOrder = allowedToOrder;
        }

        public int getMaxQuantityPerOrder()
        {
            return maxQuantityPerOrder;
        }

        public void setMaxQuantityPerOrder(int maxQuantityPerOrder)
        {
            this.maxQuantityPerOrder = maxQuantityPerOrder;
        }

        public int getMaxQuantityPerItem()
        {
            return maxQuantityPerItem;
        }

        public void setMaxQuantityPerItem(int maxQuantityPerItem)
        {
            this.maxQuantityPerItem = maxQuantityPerItem;
        }

        public int getMaxItemsPerOrder()
        {
            return maxItemsPerOrder;
        }

        public void setMaxItemsPerOrder(int maxItemsPerOrder)
        {
            this.maxItemsPerOrder = maxItemsPerOrder;
        }
    }
}
