/*
 * Models one condiment option of a menu item for JSON: its name, price, calories, flags, display
 * rules, condiment rules and its list of choice types. Null properties are left out of JSON
 * output. Its main behavior turns the choice types into GeneralMenuItem entries, built on first
 * request and cached in a JSON-ignored field. Callers can then treat each choice as a menu item
 * that points back to this condiment as its parent set.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.MobileChoiceTypeHelper;
import com.gallania.android.app.models.MobileCondimentRuleHelper;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CondimentHelper {

    private Long condimentId;
    private String displayName;
    private Integer displayOrder;
    private Boolean displayMenu;
    /**
     * Wrapper types throughout, so any value may be null, and NON_NULL drops those from serialized
     * output.
     */
    private Double price;
    private Integer calories;
    private Boolean isDefault;
    private Boolean canRemove;
    private Boolean lineBreak;
    private Boolean requiresUserAction;

    // Choice types translated to menu items, built lazily
    @JsonIgnore
    private List<GeneralMenuItem> translatedExtras;
    private Boolean appendPrice;
    private Boolean reducePrice;
    /**
     * Holds a default indicator plus per-condiment rules; see DisplayRuleListHelper for how 0, 1
     * and 2 are read.
     */
    private DisplayRuleListHelper displayRules;
    private List<MobileCondimentRuleHelper> condimentRules;
    private Boolean isAvailable;
    private Boolean isRequired;
    private Boolean isSelected;


    /**
     * Source list for getChoiceTypesAsGeneralMenuItems; the translation cache is not cleared when
     * this is replaced.
     */
    private List<MobileChoiceTypeHelper> choiceTypes; // modifiers that are
    // choices for a
    // condiment option

    private String imageName;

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

    public Boolean getDisplayMenu() {
        return displayMenu;
    }

    public void setDisplayMenu(Boolean displayMenu) {
        this.displayMenu = displayMenu;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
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

    public List<MobileChoiceTypeHelper> getChoiceTypes() {
        return choiceTypes;
    }

    public void setChoiceTypes(List<MobileChoiceTypeHelper> choiceTypes) {
        this.choiceTypes = choiceTypes;
    }

    /**
     * Returns Boolean, not boolean, so a caller using it directly in a condition unboxes it and
     * gets a NullPointerException when the value is null.
     */
    public Boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Boolean getRequiresUserAction() {
        return requiresUserAction;
    }

    public void setRequiresUserAction(Boolean requiresUserAction) {
        this.requiresUserAction = requiresUserAction;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public DisplayRuleListHelper getDisplayRules() {
        return displayRules;
    }

    public void setDisplayRules(DisplayRuleListHelper displayRules) {
        this.displayRules = displayRules;
    }

    public List<MobileCondimentRuleHelper> getCondimentRules() {
        return condimentRules;
    }

    public void setCondimentRules(List<MobileCondimentRuleHelper> condimentRules) {
        this.condimentRules = condimentRules;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public String toString() {
        // Prints eleven fields, leaving out calories, requiresUserAction, both rule sets,
        // isAvailable, isRequired, isSelected and imageName; the choiceTypes list shows through
        // each element's own toString.
        StringBuilder result = new StringBuilder();

        String newLine = ",";

        String idString = "condimentId: " + this.getCondimentId();
        result.append(idString);
        result.append(newLine);

        String displayNameString = "displayName: " + this.getDisplayName();
        result.append(displayNameString);
        result.append(newLine);

        String displayOrderString = "displayOrder: " + this.getDisplayOrder();
        result.append(displayOrderString);
        result.append(newLine);

        String displayMenuString = "displayMenu: " + this.getDisplayMenu();
        result.append(displayMenuString);
        result.append(newLine);

        String priceString = "price: " + this.getPrice();
        result.append(priceString);
        result.append(newLine);

        String isDefaultString = "isDefault: " + this.getIsDefault();
        result.append(isDefaultString);
        result.append(newLine);

        String canRemoveString = "canRemove: " + this.getCanRemove();
        result.append(canRemoveString);
        result.append(newLine);

        String lineBreakString = "lineBreak: " + this.getLineBreak();
        result.append(lineBreakString);
        result.append(newLine);

        String appendPriceString = "appendPrice: " + this.getAppendPrice();
        result.append(appendPriceString);
        result.append(newLine);

        String reducePriceString = "reducePrice: " + this.getReducePrice();
        result.append(reducePriceString);
        result.append(newLine);

        String choiceTypesString = "choiceTypes: " + this.getChoiceTypes();
        result.append(choiceTypesString);

        result.insert(0, "[");
        result.append("]");

        return result.toString();
    }

    /**
     * True only for a non-null, non-empty choiceTypes list; an empty list counts the same as null.
     */
    public boolean hasChoiceOptions() {
        boolean result = false;
        if (getChoiceTypes() != null && !getChoiceTypes().isEmpty()) {
            result = true;
        }
        return result;
    }

    @JsonIgnore
    public List<GeneralMenuItem> getChoiceTypesAsGeneralMenuItems() {
        // Builds only on the first call that finds choice options; later calls return the cached
        // list even if setChoiceTypes has since replaced the list. With no options the method
        // returns null and leaves the cache unset, so a later call can still build it.
        if (translatedExtras == null && hasChoiceOptions()) {
            translatedExtras = new ArrayList<GeneralMenuItem>();
            List<MobileChoiceTypeHelper> choiceTypes = getChoiceTypes();
            // The result keeps the order of choiceTypes, one item per entry.
            for (MobileChoiceTypeHelper mobileChoiceTypeHelper : choiceTypes) {
                // Copies the per-choice fields, then marks the item as a choice option and links
                // it to this condiment. For condiment 10 named Cheese with choices A and B, the
                // result is two items, each with parentSetId 10, parentSetDisplayName Cheese and
                // choiceTypes set to the same two-entry list.
                GeneralMenuItem generalMenuItem = new GeneralMenuItem();
                generalMenuItem.setCondimentId(mobileChoiceTypeHelper
                        .getCondimentId());
                generalMenuItem.setDisplayName(mobileChoiceTypeHelper
                        .getDisplayName());
                generalMenuItem.setDisplayOrder(mobileChoiceTypeHelper
                        .getDisplayOrder());
                generalMenuItem.setAppendPrice(mobileChoiceTypeHelper
                        .getAppendPrice());
                generalMenuItem.setReducePrice(mobileChoiceTypeHelper
                        .getReducePrice());
                generalMenuItem.setIsDefault(mobileChoiceTypeHelper
                        .getIsDefault());
                generalMenuItem.setIsSelected(mobileChoiceTypeHelper
                        .getIsSelected());
                generalMenuItem.setUniqueIdentifier(mobileChoiceTypeHelper
                        .getUniqueIdentifier());
                generalMenuItem.setIsAChoiceOption(true);
                // Passes this condiment's own list object to every item, not a copy made here.
                generalMenuItem.setChoiceTypes(getChoiceTypes());
                generalMenuItem.setParentSetId(getCondimentId());
                generalMenuItem.setParentSetDisplayName(getDisplayName());
                generalMenuItem.setParentSetDisplayOrder(getDisplayOrder());
                translatedExtras.add(generalMenuItem);
            }
        }
        return translatedExtras;
    }
}
