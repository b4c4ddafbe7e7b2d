/*
 * Adds, on top of the inherited rule type, comparisons of rules by how many condiment ids each
 * lists, plus comparators that sort rules by that count.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CondimentRuleHelper;

import java.util.Comparator;
import java.util.HashSet;

/**
 * Adds appliesToSelectedCondiments(HashSet<Long> selectedCondiments), which checks
 * whether all of this rule's condiment ids are among the selected condiment ids.
 */

public class MobileCondimentRuleHelper extends CondimentRuleHelper {

    @JsonIgnore
    public boolean appliesToSelectedCondiments(HashSet<Long> selectedCondiments) {
        // Null or empty on either side gives false, so a rule with no ids never matches, even
        // though an empty id list would trivially be contained.
        if(selectedCondiments == null || selectedCondiments.isEmpty() || this.getCondimentIds() == null || this.getCondimentIds().isEmpty()) {
            return false;
        } else {
            for(Long condimentUid: this.getCondimentIds()) {
                if(!selectedCondiments.contains(condimentUid)) {
                    return false;
                }
            }
            return true;
        }
    }

    @JsonIgnore
    public boolean isLessSpecificThan(CondimentRuleHelper that) {
        // A null id list counts as 0. A null argument gives false here but true in
        // isMoreSpecificThan, so the two methods do not mirror each other for null.
        if(that != null) {
            return (that.getCondimentIds() != null?that.getCondimentIds().size():0) > (this.getCondimentIds() != null?this.getCondimentIds().size():0);
        }
        return false;
    }

    @JsonIgnore
    public boolean isMoreSpecificThan(CondimentRuleHelper that) {
        if(that == null) {
            return true;
        } else {
            return (that.getCondimentIds() != null ? that.getCondimentIds().size() : 0) < (this.getCondimentIds() != null ? this.getCondimentIds().size() : 0);
        }
    }

    public static final Comparator<MobileCondimentRuleHelper> COMPARATOR_BY_CONDIMENT_COUNT = new Comparator<MobileCondimentRuleHelper>() {
        @Override
        public final int compare(MobileCondimentRuleHelper obj1, MobileCondimentRuleHelper obj2) {
            if(obj1 == obj2) return 0;
            // Null rules sort before non-null ones, and rules with null ids sort before rules that
            // have ids.
            if(obj1 == null ^ obj2 == null) return obj1 == null?-1:1;
            if(obj1.getCondimentIds() == null ^ obj2.getCondimentIds() == null) return obj1.getCondimentIds() == null?-1:1;
            // For example, counts of 2 and 3 give -1, so the rule with fewer ids sorts first.
            return obj1.getCondimentIds() == null?0:(obj1.getCondimentIds().size() - obj2.getCondimentIds().size());
        }
    };

    public static final Comparator<MobileCondimentRuleHelper> COMPARATOR_BY_CONDIMENT_COUNT_REVERSED = new Comparator<MobileCondimentRuleHelper>() {
        @Override
        public final int compare(MobileCondimentRuleHelper obj1, MobileCondimentRuleHelper obj2) {
            // Negates the base result, which puts rules with the most ids first.
            return COMPARATOR_BY_CONDIMENT_COUNT.compare(obj1, obj2) * -1;
        }
    };
}
