/*
 * Holds one menu item's data as a tree of plain public-field classes that Jackson fills from JSON.
 * The outer model carries menu and item ids plus a timestamp string, and menuItemJson nests the
 * item's price and flags, its condiment sets with their condiments, and its extras with a choice
 * type. Every class in the tree implements Serializable, so the whole graph can go through Java
 * serialization. unitTest parses the embedded jsonSample with the inherited mapper and reports
 * only whether parsing finished without an exception; the parsed object is neither checked nor
 * kept.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.Serializable;

/**
 * Serializable covers this object, but serializing it also needs every non-transient field type in
 * the tree to be Serializable. Adding a field of any other type would make Java throw
 * NotSerializableException for the whole model.
 */
public class MenuItemModel extends UnitTestModel implements  Serializable{

    public int menuId;
    public int menuItemId;
    /**
     * Kept as raw text, such as "10/25/2014 20:10:10 +0000" in the sample; nothing here parses it
     * or checks its format.
     */
    public String lastUpdatedDate;
    /**
     * Stays null when the JSON has no menuItemJson key.
     */
    public MenuItemJson menuItemJson;
    /**
     * Static nested, so Jackson can build it without an outer instance.
     */
    public static class MenuItemJson implements Serializable{
        /**
         * Plain int, unlike the String uId used by condiment sets and condiments; in the sample it
         * repeats menuItemId (723).
         */
        public int id;
        public String displayName;
        public String description;
        public String imageName;
        /**
         * These are primitives, so a missing boolean key leaves false and a missing number leaves
         * 0. The sample sets locked false and displayMenu true.
         */
        public boolean locked;
        public boolean displayMenu;
        /**
         * As a float, a price like 5.45 is stored as the nearest float value, not exactly, so sums
         * of several prices can differ slightly from decimal arithmetic.
         */
        public float price;
        /**
         * Kept in JSON order: the sample has three sets (Breads, Cheeses, Toppings) with
         * displayOrder 1 to 3. The field is null if the key is absent and a zero-length array if
         * the JSON gives [].
         */
        public MenuItemJson.CondimentSet[] condimentSets;
        public static class CondimentSet implements Serializable{
            /**
             * Filled by the private setter below when the JSON key is id, or set directly when the
             * key is uId.
             */
            public String uId;
            /**
             * Routes the JSON key id into uId as a String, so the sample's numeric ids such as 1
             * are held as the text "1". Being private keeps it away from ordinary Java callers,
             * while Jackson still finds it through the annotation.
             */
            @JsonProperty("id")
            private void setId(String id) { uId = id; }
            public String description;
            public String displayName;
            public int displayOrder;
            /**
             * Bounds on how many condiments may be picked from this set; nothing here enforces
             * them. In the sample, Breads is 1 to 1 (exactly one), and Cheeses and Toppings are 1
             * to 99.
             */
            public int minItems;
            public int maxItems;
            /**
             * In the sample, the Breads set lists four condiments, each with its own id and
             * displayOrder and all priced 0.
             */
            public MenuItemJson.CondimentSet.Condiment[] condiments ;
            public static class Condiment implements Serializable{
                public String uId;
                /**
                 * Same id-to-uId mapping as in CondimentSet, so condiment ids are also held as
                 * text.
                 */
                @JsonProperty("id")
                private void setId(String id) { uId = id; }
                public String displayName;
                public int displayOrder;
                public boolean displayMenu;
                public float price;
                /**
                 * Marks a condiment as already on the item; in the sample only Tomato and Lettuce
                 * are true. MenuModel.Category reads this flag to build its default ingredient
                 * list.
                 */
                public boolean isDefault;
                public boolean canRemove;
                public boolean lineBreak;
                public boolean appendPrice;
                public boolean reducePrice;

            }
        }
        /**
         * Extras use an int id rather than a String uId, so they take the JSON id directly with no
         * setter.
         */
        public MenuItemJson.Extra[] extras;
        public static class Extra implements Serializable{
            public int id;
            public String displayName;
            public int displayOrder;
            public boolean displayMenu;
            public float price;
            public boolean isDefault;
            public boolean canRemove;
            public boolean lineBreak;
            public boolean appendPrice;
            public boolean reducePrice;
            /**
             * A nested object; the sample's two extras (Avocado at 0.5, Bacon Strips at 1.75) both
             * use id 1 named binary.
             */
            public MenuItemJson.Extra.ChoiceType choiceType;
            public static class ChoiceType implements Serializable{
                public int id;
                public String name;
                /**
                 * The field name matches the JSON key coices exactly, so renaming it would stop
                 * Jackson from filling it. In the sample the array has one element, the single
                 * string "Yes, No thanks", not two entries.
                 */
                public String[] coices;
            }

        }
    }

    /**
     * A package-private instance field, so every MenuItemModel carries this text and Java
     * serialization writes it with the object. It covers each nested level once: outer ids, item
     * flags and price, three condiment sets, and two extras with a choiceType.
     */
    String jsonSample =
        "{     " +
        "  \"menuId\": 123, " +
        "     \"menuItemId\": 723, " +
        "     \"lastUpdatedDate\": \"10/25/2014 20:10:10 +0000\", " +
        "     \"menuItemJson\": { " +
        "       \"id\": 723, " +
        "       \"displayName\": \"Turkey Hoagie\", " +
        "       \"imageName\": \"turkeyhoagie.jpg\", " +
        "       \"locked\": false, " +
        "       \"displayMenu\": true, " +
        "       \"price\": 5.45, " +
        "       \"condimentSets\": [ " +
        "         { " +
        "           \"id\": 1, " +
        "           \"description\": \"Breads\", " +
        "           \"displayName\": \"Select your bread\", " +
        "           \"displayOrder\": 1, " +
        "           \"minItems\": 1, " +
        "           \"maxItems\": 1, " +
        "           \"condiments\": [ " +
        "             { " +
        "               \"id\": 43567, " +
        "               \"displayName\": \"White bread junior\", " +
        "               \"displayOrder\": 1, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 43570, " +
        "               \"displayName\": \"Wheat bread junior\", " +
        "               \"displayOrder\": 2, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 43571, " +
        "               \"displayName\": \"White bread classic\", " +
        "               \"displayOrder\": 3, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 43572, " +
        "               \"displayName\": \"Wheat bread classic\", " +
        "               \"displayOrder\": 4, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             } " +
        "           ] " +
        "         }, " +
        "         { " +
        "           \"id\": 2, " +
        "           \"description\": \"Cheeses\", " +
        "           \"displayName\": \"Select your Cheese\", " +
        "           \"displayOrder\": 2, " +
        "           \"minItems\": 1, " +
        "           \"maxItems\": 99, " +
        "           \"condiments\": [ " +
        "             { " +
        "               \"id\": 56789, " +
        "               \"displayName\": \"American Cheese\", " +
        "               \"displayOrder\": 1, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 56788, " +
        "               \"displayName\": \"Yellow American\", " +
        "               \"displayOrder\": 2, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 56787, " +
        "               \"displayName\": \"Provolone\", " +
        "               \"displayOrder\": 3, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 56786, " +
        "               \"displayName\": \"Pepper Jack\", " +
        "               \"displayOrder\": 4, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             } " +
        "           ] " +
        "         }, " +
        "         { " +
        "           \"id\": 3, " +
        "           \"description\": \"Toppings\", " +
        "           \"displayName\": \"Select your Toppings\", " +
        "           \"displayOrder\": 3, " +
        "           \"minItems\": 1, " +
        "           \"maxItems\": 99, " +
        "           \"condiments\": [ " +
        "             { " +
        "               \"id\": 455555, " +
        "               \"displayName\": \"Tomato\", " +
        "               \"displayOrder\": 1, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": true, " +
        "               \"canRemove\": true, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 455554, " +
        "               \"displayName\": \"Lettuce\", " +
        "               \"displayOrder\": 2, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": true, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             }, " +
        "             { " +
        "               \"id\": 455553, " +
        "               \"displayName\": \"Onions\", " +
        "               \"displayOrder\": 3, " +
        "               \"displayMenu\": true, " +
        "               \"price\": 0, " +
        "               \"isDefault\": false, " +
        "               \"canRemove\": false, " +
        "               \"lineBreak\": false, " +
        "               \"appendPrice\": false, " +
        "               \"reducePrice\": false " +
        "             } " +
        "           ] " +
        "         } " +
        "       ], " +
        "       \"extras\": [ " +
        "         { " +
        "           \"id\": 9876, " +
        "           \"displayName\": \"Avocado\", " +
        "           \"displayOrder\": 1, " +
        "           \"displayMenu\": true, " +
        "           \"price\": 0.5, " +
        "           \"isDefault\": false, " +
        "           \"canRemove\": false, " +
        "           \"lineBreak\": false, " +
        "           \"appendPrice\": true, " +
        "           \"reducePrice\": false, " +
        "           \"choiceType\": { " +
        "             \"id\": 1, " +
        "             \"name\": \"binary\", " +
        "             \"coices\": [ " +
        "               \"Yes, No thanks\" " +
        "             ] " +
        "           } " +
        "         }, " +
        "         { " +
        "           \"id\": 9875, " +
        "           \"displayName\": \"Bacon Strips\", " +
        "           \"displayOrder\": 2, " +
        "           \"displayMenu\": true, " +
        "           \"price\": 1.75, " +
        "           \"isDefault\": false, " +
        "           \"canRemove\": false, " +
        "           \"lineBreak\": false, " +
        "           \"appendPrice\": true, " +
        "           \"reducePrice\": false, " +
        "           \"choiceType\": { " +
        "             \"id\": 1, " +
        "             \"name\": \"binary\", " +
        "             \"coices\": [ " +
        "               \"Yes, No thanks\" " +
        "             ] " +
        "           } " +
        "         } " +
        "       ] " +
        "     } " +
        "   }";



    /**
     * Returns true only when readValue finishes without throwing; it does not compare any parsed
     * value with the sample.
     */
    public boolean unitTest()
    {
        // Starts false, so any caught exception falls through to return false.
        boolean t_bSuccess = false;
        try {
            // Parses a fresh MenuItemModel from this instance's jsonSample; the result is dropped
            // and this object is left unchanged.
            MenuItemModel menuItemModel = mapper.readValue(this.jsonSample, MenuItemModel.class);

            t_bSuccess = true;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t_bSuccess;
    }


}
