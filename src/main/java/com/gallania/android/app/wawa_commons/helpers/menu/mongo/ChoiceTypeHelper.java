/*
 * Describes one choice type of a condiment for JSON, with ids, name, display order, four Boolean
 * flags and an order line id. Both class annotations ask Jackson to leave null properties out of
 * the output, and toString gives a one-line summary.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * NON_NULL is set through both the current JsonInclude and the older JsonSerialize attribute, so
 * either Jackson annotation style applies.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChoiceTypeHelper {

    private Long id;

    private Long condimentId;

    private String displayName;

    private Integer displayOrder;

    /**
     * The four flags start as FALSE rather than null, so they are written to JSON unless a caller
     * sets them to null, while unset id fields are omitted.
     */
    private Boolean isDefault = Boolean.FALSE;

    private Boolean isSelected = Boolean.FALSE;

    private Boolean appendPrice = Boolean.FALSE;

    private Boolean reducePrice = Boolean.FALSE;

    /**
     * Not printed by toString, unlike the other fields.
     */
    private Long orderMenuItemDetailId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCondimentId() {
        return condimentId;
    }

    public void setCondimentId(Long condimentId) {
        this.condimentId = condimentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getAppendPrice() {
        return appendPrice;
    }

    public void setAppendPrice(Boolean appendPrice) {
        this.appendPrice = appendPrice;
    }

    public Boolean getReducePrice() {
        return reducePrice;
    }

    public void setReducePrice(Boolean reducePrice) {
        this.reducePrice = reducePrice;
    }

    public Long getOrderMenuItemDetailId() {
        return orderMenuItemDetailId;
    }

    public void setOrderMenuItemDetailId(Long orderMenuItemDetailId) {
        this.orderMenuItemDetailId = orderMenuItemDetailId;
    }

    @Override
    public String toString() {
        // Joins fields with commas inside brackets, e.g. [id: 3,condimentId: 12,displayName:
        // Extra,displayOrder: 1,isDefault: false,getIsSelected: false,appendPrice:
        // true,reducePrice: false]; the selected flag is labelled getIsSelected as it stands.
        StringBuilder result = new StringBuilder();

        String newLine = ",";

        String idString = "id: " + this.getId();
        result.append(idString);
        result.append(newLine);

        String condimentIdString = "condimentId: " + this.getCondimentId();
        result.append(condimentIdString);
        result.append(newLine);

        String displayNameString = "displayName: " + this.getDisplayName();
        result.append(displayNameString);
        result.append(newLine);

        String displayOrderString = "displayOrder: " + this.getDisplayOrder();
        result.append(displayOrderString);
        result.append(newLine);

        String isDefaultString = "isDefault: " + this.getIsDefault();
        result.append(isDefaultString);
        result.append(newLine);

        String isSelectedString = "getIsSelected: " + this.getIsSelected();
        result.append(isSelectedString);
        result.append(newLine);

        String appendPriceString = "appendPrice: " + this.getAppendPrice();
        result.append(appendPriceString);
        result.append(newLine);

        String reducePriceString = "reducePrice: " + this.getReducePrice();
        result.append(reducePriceString);

        result.insert(0, "[");
        result.append("]");

        return result.toString();
    }

}
