/*
 * Works out which nutritional combination and calories apply to a menu item, given the condiment
 * ids the user selected. generateMappedCombinations first indexes an item's combinations by a key
 * made from their sorted modifier condiment ids joined with ":", using "" for a combination with
 * no conditions. getAppliciableNutritionalCombination then searches that map for a key whose ids
 * are all selected. The per-condiment calorie map and the base-calorie offset are then built from
 * the chosen combination. Key building and key parsing must stay in step, since both rely on the
 * same delimiter and on sorted order.
 */
package com.gallania.android.app.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCombination;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCondiment;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NutritionUtils {

    /**
     * The key separator is also passed to String.split, which treats it as a regular expression.
     * ":" has no special regex meaning, so it splits literally.
     */
    protected static String NUTRITIONAL_MAP_KEY_DELIMITER = ":";

    @Nullable
    public static MenuItemNutritionalCombination getAppliciableNutritionalCombination(List<Long> selectedModifierRuleCondimentIds, HashMap<String, MenuItemNutritionalCombination> nutritionalCombinationMap) {
        if (nutritionalCombinationMap.isEmpty()) {
            return null;
        }

        if (selectedModifierRuleCondimentIds != null && !selectedModifierRuleCondimentIds.isEmpty()) {
            boolean containsEmptyKey = false;
            for (String key : nutritionalCombinationMap.keySet()) {
                //look through the keys for the correct combination to use
                if (key == null || key.trim().isEmpty()) {
                    //don't consider the blank key yet if we haven't checked all the other options
                    containsEmptyKey = true;
                } else {
                    //check if all the keys exist in the selected condiments
                    boolean allKeysContained = true;
                    // Each key is parsed back into ids here, so a key that is not numbers
                    // separated by ":" throws NumberFormatException.
                    for (Long keyId : NutritionUtils.getNutritionalCombinationModifierIds(key)) {
                        if (!selectedModifierRuleCondimentIds.contains(keyId)) {
                            allKeysContained = false;
                            break;
                        }
                    }
                    if (allKeysContained) {
                        return nutritionalCombinationMap.get(key);
                    }
                }
            }

            if (containsEmptyKey) {
                //no keyed combination matched, so fall back to the rule without any conditions
                //if we don't find this key here, then it returns null
                return nutritionalCombinationMap.get(NutritionUtils.getNutritionalCombinationMapKey(new ArrayList<Long>()));
            }

            //neither of these strategies worked, return null
            return null;
        } else {
            //otherwise, we are only allowing rules without any conditions (i.e. "")
            return nutritionalCombinationMap.get(NutritionUtils.getNutritionalCombinationMapKey(selectedModifierRuleCondimentIds));
        }
    }

    /**
     * Applies the same rules as the map search to a single combination, without needing the map.
     * With a selection, a combination that requires no condiments does not apply; required [5, 12]
     * with selected [5, 12, 40] applies, while required [5, 99] does not. With no selection, only
     * a combination whose requirement is null or empty applies.
     */
    public static boolean doesNutritionalCombinationApply(List<Long> selectedModifierRuleCondimentIds, MenuItemNutritionalCombination combination) {
        if (combination == null) {
            return false;
        }
        if (selectedModifierRuleCondimentIds != null && !selectedModifierRuleCondimentIds.isEmpty()) {
            List<Long> requiredModifierRuleCondiments = combination.getModifierRuleCondiments();
            if (combination.getModifierRuleCondiments().isEmpty()) {
                return false;
            }
            for (Long requiredId : requiredModifierRuleCondiments) {
                if (!selectedModifierRuleCondimentIds.contains(requiredId)) {
                    return false;
                }
            }
            return true;
        } else {
            return combination.getModifierRuleCondiments() == null || combination.getModifierRuleCondiments().isEmpty();
        }
    }

    @NonNull
    public static HashMap<String, MenuItemNutritionalCombination> generateMappedCombinations(MenuItemNutritionalInfo nutritionalInfo) {
        HashMap<String, MenuItemNutritionalCombination> nutritionalCombinationMap = new HashMap<>();
        if (nutritionalInfo != null) {
            if ((nutritionalInfo.getCombinations() == null || nutritionalInfo.getCombinations().isEmpty())) {
                //if there are no combinations to specify variable calories, generate a dummy combination from nutrition
                MenuItemNutritionalCombination defaultCombination = new MenuItemNutritionalCombination();
                defaultCombination.setCalories(nutritionalInfo.getCalories());
                defaultCombination.setCondiments(nutritionalInfo.getCondiments());
                defaultCombination.setBaseCaloriesCondiments(nutritionalInfo.getBaseCaloriesCondiments());

                ArrayList<MenuItemNutritionalCombination> newCombinations = new ArrayList<>(1);
                newCombinations.add(defaultCombination);
                nutritionalInfo.setCombinations(newCombinations);
            }
            //map each combo key to the actual combo object for quick search/access later, based on variable conditions satisfied by selected condiments
            for (MenuItemNutritionalCombination nutritionalCombination : nutritionalInfo.getCombinations()) {
                nutritionalCombinationMap.put(NutritionUtils.getNutritionalCombinationMapKey(nutritionalCombination), nutritionalCombination);
            }
        }
        return nutritionalCombinationMap;
    }

    @NonNull
    public static String getNutritionalCombinationMapKey(MenuItemNutritionalCombination nutritionalCombination) {
        if (nutritionalCombination == null || nutritionalCombination.getModifierRuleCondiments() == null || nutritionalCombination.getModifierRuleCondiments().isEmpty()) {
            return "";
        } else {
            return NutritionUtils.getNutritionalCombinationMapKey(nutritionalCombination.getModifierRuleCondiments());
        }
    }

    @NonNull
    public static String getNutritionalCombinationMapKey(List<Long> condimentIds) {
        String nutritionalCombinationMapKey = "";
        if (condimentIds != null && !condimentIds.isEmpty()) {
            //sort the ids so that we have them in the same order as when they were inserted
            Collections.sort(condimentIds);
            nutritionalCombinationMapKey = TextUtils.join(NutritionUtils.NUTRITIONAL_MAP_KEY_DELIMITER, condimentIds);
        }
        return nutritionalCombinationMapKey;
    }

    @NonNull
    public static List<Long> getNutritionalCombinationModifierIds(String nutritionalCombinationMapKey) {
        List<Long> selectedModifierRuleCondimentIds = new ArrayList<>();
        if (nutritionalCombinationMapKey != null && !nutritionalCombinationMapKey.trim().isEmpty()) {
            String[] strings = nutritionalCombinationMapKey.split(NutritionUtils.NUTRITIONAL_MAP_KEY_DELIMITER);
            for (String condimentIdString : strings) {
                selectedModifierRuleCondimentIds.add(Long.valueOf(condimentIdString));
            }
        }
        return selectedModifierRuleCondimentIds;
    }

    @NonNull
    public static HashMap<Long, Integer> generateCondimentIdToCaloriesMap(@Nullable MenuItemNutritionalCombination nutritionalCombination) {
        HashMap<Long, Integer> selectedCondimentsByIdMap = new HashMap<>();
        if (nutritionalCombination != null && nutritionalCombination.getCondiments() != null && !nutritionalCombination.getCondiments().isEmpty()) {
            //map ids to nutrition
            for (MenuItemNutritionalCondiment nutritionalCondiment : nutritionalCombination.getCondiments()) {
                selectedCondimentsByIdMap.put(nutritionalCondiment.getCondimentId(), nutritionalCondiment.getCalories());
            }
        }
        return selectedCondimentsByIdMap;
    }

    /**
     * An unconditional base condiment (null or empty conditional list) always applies. A
     * conditional one applies only when at least one of its conditional ids is selected, so with
     * no selection it never applies.
     */
    public static boolean shouldIncludeBaseCaloriesCondiment(MenuItemNutritionalCondiment baseCondiment, List<Long> uiSelectedCondimentIds) {
        if (baseCondiment == null) {
            return false;
        }

        if (baseCondiment.getConditionalCondiments() == null || baseCondiment.getConditionalCondiments().isEmpty()) {
            return true;
        } else {
            //only add the calories if one of these condimentIds are selected
            if (uiSelectedCondimentIds == null || uiSelectedCondimentIds.isEmpty()) {
                return false;
            } else {
                for (Long id : baseCondiment.getConditionalCondiments()) {
                    if (uiSelectedCondimentIds.contains(id)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    //get the offset and condiments we need for the base calories of an item
    @NonNull
    public static Pair<Integer, List<MenuItemNutritionalCondiment>> getBaseCaloriesOffsetAndCondiments(@Nullable MenuItemNutritionalCombination nutritionalCombination, List<Long> uiSelectedCondimentIds) {
        int caloriesOffset = 0;
        List<MenuItemNutritionalCondiment> applicableCondiments = new ArrayList<>();
        if (nutritionalCombination == null || nutritionalCombination.getBaseCaloriesCondiments() == null) {
            return new Pair<>(caloriesOffset, applicableCondiments);
        }


        for (MenuItemNutritionalCondiment baseCaloriesCondiment : nutritionalCombination.getBaseCaloriesCondiments()) {
            if (NutritionUtils.shouldIncludeBaseCaloriesCondiment(baseCaloriesCondiment, uiSelectedCondimentIds)) {
                applicableCondiments.add(baseCaloriesCondiment);
                if (baseCaloriesCondiment.getConditionalCondiments() != null && !baseCaloriesCondiment.getConditionalCondiments().isEmpty()) {
                    //condiments with satisfied conditions add their calories to the offset
                    caloriesOffset += baseCaloriesCondiment.getCalories() != null ? baseCaloriesCondiment.getCalories() : 0;
                }
            }
        }
        return new Pair<>(caloriesOffset, applicableCondiments);
    }
}
