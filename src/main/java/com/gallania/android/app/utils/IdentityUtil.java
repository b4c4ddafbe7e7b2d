package com.gallania.android.app.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to generate the unique ids used to identify the condiments on the UI level.
 */
public class IdentityUtil {

    public static final Long NO_ID = -1L;
    public static final String SEPARATOR = ";";
    public static final String EMPTY = "EMPTY";

    public static final int KEY_SET_ID = 0;
    public static final int KEY_PARENT_ID = 1;
    public static final int KEY_ITEM_ID = 2;

    /**
     * Can be used to generate an identifier, used to uniquely identify an item in the UI layer.
     * Only the set part is written as EMPTY, when setId is NO_ID.
     *
     * @param setId the ID of the Modifier/Topping Set
     * @param parentId the parent of the itemId. Can be a modifierId, variationId, dishId. etc.
     * @param itemId The modifier/topping itself
     * @return A unique id used to identify a set/parent/item relation in the UI layer
     */
    public static String generateUniqueCondimentId(@Nullable Long setId, @Nullable Long parentId, @Nullable Long itemId) {
        StringBuilder sb = new StringBuilder();

        String setKey = NO_ID.equals(setId) ? EMPTY : String.valueOf(setId);
        String parentKey = String.valueOf(parentId);
        String itemKey = String.valueOf(itemId);

        sb
                .append(setKey)
                .append(SEPARATOR)
                .append(parentKey)
                .append(SEPARATOR)
                .append(itemKey);

        return sb.toString();
    }

    /**
     * Returns a nonnull map containing the ids of the previously generated set/parent/item ids
     * @param generatedIdentifier A string previously generated from calling generateUniqueCondimentId
     * @return a mapping of KEY_SET_ID, KEY_PARENT_ID and KEY_ITEM_ID to their respective ids
     * @throws IllegalArgumentException if the generatedIdentifier is in an incorrect format
     */
    public static Map<Integer, Long> getUniqueCondimentIdMap(@NonNull String generatedIdentifier) {
        String[] values = TextUtils.split(generatedIdentifier, SEPARATOR);
        if (values.length != 3)
            throw new IllegalArgumentException("Invalid identifier passed to getUniqueCondimentIdMap");

        Map<Integer, Long> result = new HashMap<>(3);
        result.put(KEY_SET_ID, parseKey(values[KEY_SET_ID]));
        result.put(KEY_PARENT_ID, parseKey(values[KEY_PARENT_ID]));
        result.put(KEY_ITEM_ID, parseKey(values[KEY_ITEM_ID]));

        return result;
    }

    private static Long parseKey(String key) {
        if (EMPTY.equals(key))
            return NO_ID;
        return "null".equals(key) ? null : Long.valueOf(key);
    }
}
