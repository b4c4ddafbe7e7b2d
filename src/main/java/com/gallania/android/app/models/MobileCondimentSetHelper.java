/*
 * Adds client-side identity and selection checks to a condiment set. setAllUniqueIdentifiers first
 * stamps the set's own id, then walks its condiments and each condiment's choice types, building
 * every id with IdentityUtil.generateUniqueCondimentId and the set id as the first part. The
 * requirement checks count a condiment as selected when it or one of its children is selected.
 * They compare that count with the optional minimum and maximum, where a missing minimum means 0
 * and a missing maximum means no limit.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.interfaces.UniqueIdentifierInterface;
import com.gallania.android.app.utils.IdentityUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CondimentSetHelper;

public class MobileCondimentSetHelper extends CondimentSetHelper implements UniqueIdentifierInterface {
    @JsonIgnore
    String uniqueIdentifier = null;

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public void setUniqueIdentifier(String existingUniqueIdentifier) {
        // The argument is ignored, so the id is always rebuilt from the condiment set id with
        // IdentityUtil.NO_ID for the other two parts.
        uniqueIdentifier = IdentityUtil.generateUniqueCondimentId(this.getCondimentSetId(), IdentityUtil.NO_ID, IdentityUtil.NO_ID);
    }

    @JsonIgnore
    public void setChildrenUniqueIdentifiers() {
        // A null or empty condiment list leaves every child id unchanged.
        if (this.getCondiments() == null || this.getCondiments().isEmpty()) {
            return;
        }
        for (GeneralMenuItem condimentItem : this.getCondiments()) {
            // Condiment ids use the set id as both the first and second part, so within one set
            // they differ only by condiment id.
            condimentItem.setUniqueIdentifier(
                    IdentityUtil.generateUniqueCondimentId(getCondimentSetId(),
                            getCondimentSetId(),
                            condimentItem.getCondimentId())
            );
            if (condimentItem.hasChoiceOptions()) {
                for (MobileChoiceTypeHelper choiceTypeHelper : condimentItem.getChoiceTypes()) {
                    // Choice types are keyed by set, parent condiment and their own condiment id,
                    // so the same choice under two condiments gets two distinct ids.
                    choiceTypeHelper.setUniqueIdentifier(
                            IdentityUtil.generateUniqueCondimentId(getCondimentSetId(),
                                    condimentItem.getCondimentId(),
                                    choiceTypeHelper.getCondimentId())
                    );
                }
            }
        }
    }

    @JsonIgnore
    public void setAllUniqueIdentifiers() {
        // Passing null is harmless because setUniqueIdentifier ignores its argument, and the set
        // id is stamped before the children.
        this.setUniqueIdentifier(null);
        this.setChildrenUniqueIdentifiers();
    }

    @JsonIgnore
    public boolean areSetRequirementsMet() {
        boolean areSetRequirementsMet = true;

        int minRequired = (this.getMinItems() != null) ?
                this.getMinItems() : 0;
        int maxAllowed = (this.getMaxItems() != null) ?
                this.getMaxItems() : Integer.MAX_VALUE;

        int totalSelected = 0;
        boolean hasSelection = false;
        for (GeneralMenuItem condimentItem : this.getCondiments()) {
            if (condimentItem.getIsSelected() || condimentItem.isChildSelected()) {
                hasSelection = true;
                totalSelected++;
            }
        }

        // an empty selection is only acceptable when nothing is required
        if (hasSelection || minRequired != 0) {
            // Example with min 1 and max 2: three selected fails the upper bound, none selected
            // fails on !hasSelection, and one or two selected pass.
            if (!hasSelection || totalSelected < minRequired || totalSelected > maxAllowed) {
                areSetRequirementsMet = false;
            }
        }

        return areSetRequirementsMet;
    }

    public boolean areMinRequirementsMet() {
        boolean areMinimumRequirementsMet = false;
        int minRequired = (this.getMinItems() != null) ? this.getMinItems() : 0;
        int totalSelected = 0;

        for (GeneralMenuItem condimentItem : this.getCondiments()) {
            if (condimentItem.getIsSelected() || condimentItem.isChildSelected()) {
                totalSelected++;
            }
        }

        // A null minimum becomes 0, so this is true even when nothing is selected.
        if (totalSelected >= minRequired) {
            areMinimumRequirementsMet = true;
        }

        return areMinimumRequirementsMet;
    }

    @JsonIgnore
    public boolean areMaxRequirementsMet() {
        boolean areMaximumRequirementsMet = false;
        int maxAllowed = (this.getMaxItems() != null) ?
                this.getMaxItems() : Integer.MAX_VALUE;

        // With no maximum the method returns false, so an unlimited set is never reported as full.
        if (maxAllowed < Integer.MAX_VALUE){
                int totalSelected = 0;
                for (GeneralMenuItem condimentItem : this.getCondiments()) {
                    if (condimentItem.getIsSelected() || condimentItem.isChildSelected()) {
                        totalSelected++;
                    }
                }
                // The limit counts as reached at equality, so max 2 with 2 selected returns true.
                if (totalSelected >= maxAllowed) {
                    areMaximumRequirementsMet = true;
                }
        }

        return areMaximumRequirementsMet;
    }

    @JsonIgnore
    public boolean isSomethingSelected(){
        // Returns at the first condiment that is selected or has a selected child.
        for (GeneralMenuItem condimentItem : this.getCondiments()) {
            if (condimentItem.getIsSelected() || condimentItem.isChildSelected()) {
                return true;
            }
        }
        return false;
    }

}
