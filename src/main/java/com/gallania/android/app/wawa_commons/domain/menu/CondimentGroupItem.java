/*
 * Holds one entry of a condiment group, linking a CondimentGroup parent to a Condiment child and
 * carrying per-entry display, pricing, text and status settings. Identity rests on id alone,
 * because equals and hashCode read no other field. Two items with a null id count as equal
 * whatever their other fields hold. Changing id while an item sits in a hash-based set hides it
 * from later lookups. The constructors fill the links and settings but leave id, displayPrice,
 * recommended and both dates null, so those come only through setters.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;
import java.util.Date;

public class CondimentGroupItem implements Serializable {
    /**
     * Fixed so that Java serialization does not derive a version from the class shape; changing
     * this number makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** identifier */
    private Long id;

    /** Condiment group (parent) - many to one */
    private CondimentGroup condimentGroup;

    /** Condiments (children) - many to one **/
    private Condiment condiment;

    /** display order */
    private Integer displayOrder;

    /** default condiment for this group */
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

    /** condimentGroupItem status */
    private Integer condimentGroupItemStatus;

    /** createDate */
    private Date     createDate;

    /** lastUpdatedDate */
    private Date     lastUpdatedDate;

    /**
     * Every field, id included, starts null here and must be filled through the setters.
     */
    public CondimentGroupItem() {
    }

    /**
     * Sets only the two links; every setting, the status and id stay null.
     */
    public CondimentGroupItem(CondimentGroup condimentGroup, Condiment condiment) {
        this.condimentGroup = condimentGroup;
        this.condiment = condiment;
    }

    /**
     * Copies each argument as given, with no null or range checks; displayPrice, recommended, id
     * and the two dates are not parameters and stay null.
     */
    public CondimentGroupItem(CondimentGroup condimentGroup, Condiment condiment,
            Integer displayOrder, Boolean isDefault, Boolean canRemove, Boolean lineBreak,
            Boolean appendPrice, Boolean reducePrice, String kpsText, String receiptText,
            Boolean displayKps, Boolean displayReceipt, Boolean displayMenu,
            Integer condimentGroupItemStatus) {
        this.condimentGroup = condimentGroup;
        this.condiment = condiment;
        this.displayOrder = displayOrder;
        this.isDefault = isDefault;
        this.canRemove = canRemove;
        this.lineBreak = lineBreak;
        this.appendPrice = appendPrice;
        this.reducePrice = reducePrice;
        this.kpsText = kpsText;
        this.receiptText = receiptText;
        this.displayKps = displayKps;
        this.displayReceipt = displayReceipt;
        this.displayMenu = displayMenu;
        this.condimentGroupItemStatus = condimentGroupItemStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CondimentGroup getCondimentGroup() {
        return condimentGroup;
    }

    public void setCondimentGroup(CondimentGroup condimentGroup) {
        this.condimentGroup = condimentGroup;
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

    public Integer getCondimentGroupItemStatus() {
        return condimentGroupItemStatus;
    }

    public void setCondimentGroupItemStatus(Integer condimentGroupItemStatus) {
        this.condimentGroupItemStatus = condimentGroupItemStatus;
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

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a null field prints as the text
        // null, so an item with only id 5 set starts "[id: 5,condiment: {null},displayOrder:
        // null". The parent group, recommended, the status and the dates are not printed.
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
        text.append(",displayPrice: ");
        text.append(this.getDisplayPrice());
        text.append(",displayMenu: ");
        text.append(this.getDisplayMenu());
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
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // CondimentGroupItem even with the same id, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CondimentGroupItem other = (CondimentGroupItem) obj;
        // Null ids match only each other. Ids 7 and 7 are equal, 7 and null are not, and null and
        // null are.
        if (id != null) {
            if (!id.equals(other.getId())) {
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

    /**
     * Consistent with equals: depends on the id only.
     */
    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches the rule in equals that two null ids are equal.
        return (id == null) ? 0 : id.hashCode();
    }
}
