/*
 * Holds a list of named threshold values, each with a selected flag, read back through getters.
 */
package com.gallania.android.app.models;

import java.util.List;

public class Thresholds {
    /**
     * Package-private with no setter; getThresholds returns this list itself, or null until it is
     * assigned.
     */
    List<Threshold> thresholds;

    public List<Threshold> getThresholds() {
        return thresholds;
    }

    public static class Threshold {
        String customizedThresholdName;
        double customizedThresholdValue;
        boolean isSelected;

        public String getCustomizedThresholdName() {
            return customizedThresholdName;
        }

        public double getCustomizedThresholdValue() {
            return customizedThresholdValue;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setCustomizedThresholdName(String customizedThresholdName) {
            this.customizedThresholdName = customizedThresholdName;
        }

        public void setCustomizedThresholdValue(double customizedThresholdValue) {
            this.customizedThresholdValue = customizedThresholdValue;
        }

        /**
         * Named setIsSelected to pair with the field isSelected rather than with the getter
         * isSelected().
         */
        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
