/*
 * Holds one entry of a condiment set, linking a CondimentSet parent to a Condiment child. It
 * carries per-entry display, pricing, text, quantity-to-show, ChoiceType and status settings. Only
 * the implicit no-argument constructor exists, so every field, id included, starts null and is
 * filled through setters. equals and hashCode rely on id alone, with null ids equal to each other.
 * toString prints the settings, the nested condiment and the choice type, but not the parent set
 * or the dates.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;
import java.util.Date;

/**
 * POJO for CondimentSetItem.
 *
 */
public class CondimentSetItem implements Serializable {

    /** identifier */
    private Long id;

    /** condiment set (parent) - many to one */
    private CondimentSet condimentSet;

    /** Condiments (children) - many to one **/
    private Condiment condiment;

    /** display order */
    private Integer displayOrder;

    /** default condiment for this set */
    private Boolean isDefault;

    /** indicate this condiment can be removed */
    private Boolean canRemove;

    /** line break */
    private Boolean lineBreak;

    /** increase price */
    private Boolean appendPrice;

    /** reduce price */
    private Boolean reducePrice;

    /** kps text */
    private String kpsText;

    /** receipt text */
    private String receiptText;

    /** display kps */
    private Boolean displayKps;

    /** display receipt */
    private Boolean displayReceipt;

    /** display menu */
    private Boolean displayMenu;

    /** display price */
    private Boolean displayPrice;

    /** recommended */
    private Boolean recommended;

    /** quantity to show */
    private Integer quantityToShow;
    
    /** condiment set item status */
    private Integer status;
    
    /** createDate */
    private Date     createDate;

    /** lastUpdatedDate */
    private Date     lastUpdatedDate;

    /** choiceType */
    private ChoiceType choiceType;

    /**
     * The id is null until set; it is the only value equals and hashCode look at.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CondimentSet getCondimentSet() {
        return condimentSet;
    }

    public void setCondimentSet(CondimentSet condimentSet) {
        this.condimentSet = condimentSet;
    }

    public Condiment getCondiment() {
        return condiment;
    }

    public void setCondiment(Condiment condiment) {
        this.condiment = condiment;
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

    public Boolean getCanRemove() {
        return canRemove;
    }

    public void setCanRemove(Boolean canRemove) {
        this.canRemove = canRemove;
    }

    public Boolean getLineBreak() {
        return lineBreak;
    }

    public void setLineBreak(Boolean lineBreak) {
        this.lineBreak = lineBreak;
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

    public String getKpsText() {
        return kpsText;
    }

    public void setKpsText(String kpsText) {
        this.kpsText = kpsText;
    }

    public String getReceiptText() {
        return receiptText;
    }

    public void setReceiptText(String receiptText) {
        this.receiptText = receiptText;
    }

    public Boolean getDisplayKps() {
        return displayKps;
    }

    public void setDisplayKps(Boolean displayKps) {
        this.displayKps = displayKps;
    }

    public Boolean getDisplayReceipt() {
        return displayReceipt;
    }

    public void setDisplayReceipt(Boolean displayReceipt) {
        this.displayReceipt = displayReceipt;
    }

    public Boolean getDisplayMenu() {
        return displayMenu;
    }

    public void setDisplayMenu(Boolean displayMenu) {
        this.displayMenu = displayMenu;
    }

    public Boolean getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(Boolean displayPrice) {
        this.displayPrice = displayPrice;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    /**
     * Stored and returned as given, with no range check; null means no value was set.
     */
    public Integer getQuantityToShow() {
        return quantityToShow;
    }

    public void setQuantityToShow(Integer quantityToShow) {
        this.quantityToShow = quantityToShow;
    }

    /**
     * The status is a plain Integer with no check against any set of allowed codes.
     */
    public Integer getStatus() {
        return status;
    }
    
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public ChoiceType getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(ChoiceType choiceType) {
        this.choiceType = choiceType;
    }

    @Override
    public String toString() {
        // Unlike the group item, this prints displayMenu before displayPrice and appends
        // recommended, quantityToShow, choiceType and status. A null field prints as the text
        // null, so an unset choice type shows as ",choiceType: {null}".
        StringBuilder text = new StringBuilder();
        text.append("[id: ");
        text.append(this.getId());
        text.append(",condiment: {");
        text.append(this.getCondiment());
        text.append("},displayOrder: ");
        text.append(this.getDisplayOrder());
        text.append(",isDefault: ");
        text.append(this.getIsDefault());
        text.append(",canRemove: ");
        text.append(this.getCanRemove());
        text.append(",lineBreak: ");
        text.append(this.getLineBreak());
        text.append(",appendPrice: ");
        text.append(this.getAppendPrice());
        text.append(",reducePrice: ");
        text.append(this.getReducePrice());
        text.append(",kpsText: ");
        text.append(this.getKpsText());
        text.append(",receiptText: ");
        text.append(this.getReceiptText());
        text.append(",displayKps: ");
        text.append(this.getDisplayKps());
        text.append(",displayReceipt: ");
        text.append(this.getDisplayReceipt());
        text.append(",displayMenu: ");
        text.append(this.getDisplayMenu());
        text.append(",displayPrice: ");
        text.append(this.getDisplayPrice());
        text.append(",recommended: ");
        text.append(this.getRecommended());
        text.append(",quantityToShow: ");
        text.append(this.getQuantityToShow());
        text.append(",choiceType: {");
        text.append(this.getChoiceType());
        text.append("},status: ");
        text.append(this.getStatus());
        text.append("]");

        return text.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a CondimentSetItem, even
        // when the ids match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CondimentSetItem other = (CondimentSetItem) obj;
        // Ids compare by value, so two separate Long objects both holding 9 are equal. A null id
        // equals only another null id, so any two unsaved items are equal.
        if (this.id != null) {
            if (!this.id.equals(other.getId())) {
                return false;
            }
        }
        else {
            if (other.getId() != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and otherwise Long's own hash is used, so id 42 gives 42; either
        // way this agrees with equals.
        return (this.id == null) ? 0 : this.id.hashCode();
    }

}
