/*
 * Represents one display rule that marks a condiment as shown or hidden, with a priority used to
 * order competing rules. Indicator values 1 and 2 mean show and hide, while 0 or null mean unset.
 * The three is-methods test for unset first and then for the specific value. A shared comparator
 * sorts rules by priority.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Comparator;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DisplayRuleHelper {

    /**
     * Indicator values compared against displayIndicator; the same three values are repeated in
     * DisplayRuleListHelper.
     */
    @JsonIgnore
    public static final int RULE_UNSET = 0;

    @JsonIgnore
    public static final int RULE_SHOW = 1;

    @JsonIgnore
    public static final int RULE_HIDE = 2;

    private Long condimentId;

    private Integer displayIndicator;

    private Integer priority;

    // Orders by ascending priority; nulls (rules or priorities) sort last
    @JsonIgnore
    public static final Comparator<DisplayRuleHelper> COMPARATOR_PRIORITY = new Comparator<DisplayRuleHelper>() {

        @Override
        public final int compare(DisplayRuleHelper left, DisplayRuleHelper right) {
            // Null rules are checked before their priorities so getPriority is never called on
            // null; e.g. priorities 3, null, 1 sort to 1, 3, null, and a null rule lands after all
            // of them.
            if (left == null && right == null) {
                return 0;
            }
            if (left == null) {
                return 1;
            }
            if (right == null) {
                return -1;
            }

            if (left.getPriority() == null && right.getPriority() == null) {
                return 0;
            }
            if (left.getPriority() == null) {
                return 1;
            }
            if (right.getPriority() == null) {
                return -1;
            }

            // Only priority is compared, so rules with equal priority compare as 0 and keep their
            // input order under a stable sort such as List.sort.
            if (left.getPriority().intValue() > right.getPriority().intValue()) {
                return 1;
            }
            if (left.getPriority().intValue() < right.getPriority().intValue()) {
                return -1;
            }
            return 0;
        }

    };

    /**
     * No-argument constructor for Jackson's default bean deserialization, which then fills fields
     * through the setters.
     */
    public DisplayRuleHelper(){
        super();
    }


    public DisplayRuleHelper( Long condimentId, Integer displayIndicator,
                              Integer priority){
        this.setCondimentId(condimentId);
        this.setDisplayIndicator(displayIndicator);
        this.setPriority(priority);

    }


    public Long getCondimentId() {
        return condimentId;
    }

    public void setCondimentId(Long condimentId) {
        this.condimentId = condimentId;
    }

    public Integer getDisplayIndicator() {
        return displayIndicator;
    }

    public void setDisplayIndicator(Integer displayIndicator) {
        this.displayIndicator = displayIndicator;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @JsonIgnore
    public boolean isDisplayIndicatorSet() {
        // Compares the unboxed value, so both null and 0 count as unset.
        return this.getDisplayIndicator() != null
                && this.getDisplayIndicator() != RULE_UNSET;
    }

    @JsonIgnore
    public boolean isHideRule() {
        // Any other set value, such as 3, makes both isHideRule and isShowRule false.
        return this.isDisplayIndicatorSet()
                && RULE_HIDE == this.getDisplayIndicator();
    }

    @JsonIgnore
    public boolean isShowRule() {
        return this.isDisplayIndicatorSet()
                && RULE_SHOW == this.getDisplayIndicator();
    }

    @Override
    public String toString(){
        StringBuilder result = new StringBuilder();

        String newLine = ",";

        String condimentIdText = "condimentId: " + getCondimentId();

        result.append(condimentIdText);
        result.append(newLine);

        String displayIndicatorText = "displayIndicator: " + getDisplayIndicator();

        result.append(displayIndicatorText);
        result.append(newLine);

        String priorityText = "priority: " + getPriority();

        result.append(priorityText);

        result.insert(0, "[");
        result.append("]");

        return result.toString();
    }

}
