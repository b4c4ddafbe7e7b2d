/*
 * Describes a store's menu as a tree: MenuModel holds store and menu ids, a timestamp string and
 * jsonMenu, whose categories array is the root level. Category serves both as a category and as a
 * menu item, since subCategories and menuItems are both Category arrays, and it can also carry
 * condiment sets and extras reused from MenuItemModel. Category implements the cart item
 * interface, so any node can be shown in the order cart. Names, id and price come straight from
 * its fields, the ingredient list is built from default condiments, and the remaining methods
 * return fixed values. The two sample strings are nested JSON menus kept as instance text.
 */
package com.gallania.android.app.models;

import com.gallania.android.app.activities.OrderCartActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuModel extends UnitTestModel implements  Serializable{
    /**
     * Plain int, so it stays 0 unless it is filled from JSON.
     */
    public int storeId;
    /**
     * A String, unlike the int menuId in MenuItemModel; jsonSample supplies it as the text "2".
     */
    public String menuId;
    public String lastUpdatedDate;//"10/25/2014 20:10:10 +0000",
    /**
     * Null when the JSON lacks jsonMenu, so code walking the tree has to check it before reading
     * categories.
     */
    public JsonMenu jsonMenu;

    /**
     * A wrapper, so the JSON path jsonMenu.categories maps one to one; it is static so Jackson can
     * create it.
     */
    public static class JsonMenu implements Serializable {
        /**
         * The root level of the tree. Each sample has a single root (All Categories hoagies, or
         * Main Menu) whose subCategories hold the actual sections.
         */
        public Category[] categories;


    }

    /**
     * A recursive node: either a category with subCategories, or a leaf item with price, locked
     * and optional condiment sets and extras. Both kinds have the same fields, so which kind a
     * node is follows only from where it sits and which arrays are filled.
     */
    public static class Category implements OrderCartActivity.CartItemInterface, Serializable {
        /**
         * Marks a node with no parent. Nodes whose JSON omits parentCategoryId keep this value,
         * because Jackson leaves field initializers in place for missing keys.
         */
        public static final int NO_ID = -1;
        /**
         * Bound by the JSON key uId. jsonSample sets every uId to null, so both id getters return
         * null for those nodes.
         */
        public String uId;
        public String displayName;
        public String description;
        public String imageName;
        public boolean displayMenu;
        public float price;
        public boolean locked;
        /**
         * Starts at NO_ID (-1). In jsonSample the root omits the key and stays at -1, while
         * Breakfast gets 1 and Breakfast Burrito gets 2. Nothing here checks that the value names
         * the node's actual parent in the tree.
         */
        public int parentCategoryId = NO_ID;
        /**
         * Null and empty differ here. jsonSample gives [] (a zero-length array) at leaf categories
         * but "menuItems": null at middle levels, so loops must check for null before iterating
         * either array.
         */
        public Category[] subCategories;
        public int position;
        /**
         * Items are Category objects too, so each item has its own subCategories and menuItems
         * fields, which stay null when the JSON leaves them out.
         */
        public Category[] menuItems;
        public boolean is_a_choice;
        /**
         * Shares MenuItemModel's nested types, so ids come in through the same id-to-uId setter.
         * Stays null unless the JSON supplies condimentSets, which neither sample here does.
         */
        public MenuItemModel.MenuItemJson.CondimentSet[] condimentSets;
        /**
         * Here extras and condiment sets sit directly on the item, whereas MenuItemModel nests
         * them under menuItemJson.
         */
        public MenuItemModel.MenuItemJson.Extra[] extras;

        /**
         * The cart shows the raw field, which may be null.
         */
        @Override
        public String getDisplayName() {
            return this.displayName;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        /**
         * Both id getters return uId, so a Category's item id and local id are always equal.
         */
        @Override
        public String getItemId() {
            return this.uId;
        }

        @Override
        public String getLocalItemId() {
            return this.uId;
        }

        /**
         * Collects the displayName of every condiment flagged isDefault, walking the sets in array
         * order and the condiments within each set in array order. With condiment sets like
         * MenuItemModel's sample, Breads and Cheeses add nothing and Toppings adds Tomato then
         * Lettuce, giving [Tomato, Lettuce]. Each call builds and returns a new list.
         */
        @Override
        public List<String> getItemIngredientsList() {
            List<String> t_retval = new ArrayList<>();
            // With no condiment sets, the result is an empty list rather than null.
            if(null != this.condimentSets) {
                for(MenuItemModel.MenuItemJson.CondimentSet t_condimentSet : this.condimentSets) {
                    for(MenuItemModel.MenuItemJson.CondimentSet.Condiment t_condiment: t_condimentSet.condiments) {
                        // Duplicates are kept: two default condiments with the same name both
                        // appear.
                        if(t_condiment.isDefault)
                            t_retval.add(t_condiment.displayName);
                    }
                }
            }
            return t_retval;
        }

        /**
         * Returns null, not an empty list, so cart code using this interface must handle null for
         * Category entries.
         */
        @Override
        public List<Long> getItemIngredientsCondimentIds() {
            return null;
        }

        /**
         * Autoboxes the primitive price, so the result is never null; an item whose JSON had no
         * price reports 0.0.
         */
        @Override
        public Float getPrice() {
            return this.price;
        }

        /**
         * Category holds no calorie value, so this is always null.
         */
        @Override
        public Integer getTotalCalories() {
            return null;
        }

        /**
         * Fixed at 1, because a Category carries no count of its own.
         */
        @Override
        public Integer getQuantity() {
            return 1;
        }

        /**
         * Returns null rather than false, so a caller that unboxes it directly would throw
         * NullPointerException.
         */
        @Override
        public Boolean isFavorite() {
            return null;
        }

    }

    /**
     * The older sample shape: numeric ids under the key id, a numeric menuId of 1 and the date
     * "10/25/2014 20:10:10 +0000". Its tree runs from root 1 to Lunch & Dinner (2) and Beverages
     * (4), then to leaf categories Hoagies (3), Hot Beverages (5) and Frozen Beverages (6), which
     * hold six items in all. Each child's parentCategoryId names the id of the node it sits under.
     */
    String jsonSample1 = "{ "+
            " "+
            "  \"storeNumber\": 1, "+
            " "+
            "  \"menuId\": 1, "+
            " "+
            "  \"lastUpdatedDate\": \"10/25/2014 20:10:10 +0000\", "+
            " "+
            "  \"jsonMenu\": { "+
            " "+
            "    \"categories\": [ "+
            "      { "+
            "        \"id\": 1, "+
            "        \"displayName\": \"All Categories hoagies\", "+
            "        \"subCategories\": [ "+
            "          { "+
            "            \"id\": 2, "+
            "            \"parentCategoryId\": 1, "+
            "            \"displayName\": \"Lunch & Dinner\", "+
            "            \"imageName\": \"lunchanddinner.jpg\", "+
            "            \"subCategories\": [ "+
            "              { "+
            "                \"id\": 3, "+
            "                \"parentCategoryId\": 2, "+
            "                \"displayName\": \"Hoagies\", "+
            "                \"imageName\": \"hoagies.jpg\", "+
            "                \"subCategories\": [], "+
            "                \"menuItems\": [ "+
            "                  { "+
            "                    \"id\": 723, "+
            "                    \"displayName\": \"Turkey Hoagie\", "+
            "                    \"imageName\": \"turkeyhoagie.jpg\", "+
            "                    \"displayMenu\": true, "+
            "                    \"price\": 5, "+
            "                    \"locked\": false "+
            "                  }, "+
            "                  { "+
            "                    \"id\": 400, "+
            "                    \"displayName\": \"Meatball Hoagie\", "+
            "                    \"imageName\": \"meatballhoagie.jpg\", "+
            "                    \"displayMenu\": true, "+
            "                    \"price\": 5.45, "+
            "                    \"locked\": false "+
            "                  }, "+
            "                  { "+
            "                    \"id\": 402, "+
            "                    \"displayName\": \"Chicen Steak Hoagie\", "+
            "                    \"imageName\": \"chksteakhoagie.jpg\", "+
            "                    \"displayMenu\": true, "+
            "                    \"price\": 6, "+
            "                    \"locked\": true "+
            "                  } "+
            "                ] "+
            "              } "+
            "            ] "+
            "          }, "+
            "          { "+
            "            \"id\": 4, "+
            "            \"parentCategoryId\": 1, "+
            "            \"displayName\": \"Beverages\", "+
            "            \"imageName\": \"beverages.jpg\", "+
            "            \"subCategories\": [ "+
            "              { "+
            "                \"id\": 5, "+
            "                \"parentCategoryId\": 4, "+
            "                \"displayName\": \"Hot Beverages\", "+
            "                \"imageName\": \"hotbeverages.jpg\", "+
            "                \"subCategories\": [], "+
            "                \"menuItems\": [ "+
            "                  { "+
            "                    \"id\": 860, "+
            "                    \"displayName\": \"Cappuccino\", "+
            "                    \"imageName\": \"cappuccino.jpg\", "+
            "                    \"displayMenu\": true, "+
            "                    \"price\": 4.45, "+
            "                    \"locked\": false "+
            "                  }, "+
            "                  { "+
            "                    \"id\": 876, "+
            "                    \"displayName\": \"Macciato\", "+
            "                    \"imageName\": \"macciato.jpg\", "+
            "                    \"displayMenu\": true, "+
            "                    \"price\": 4.45, "+
            "                    \"locked\": false "+
            "                  } "+
            "                ] "+
            "              }, "+
            "              { "+
            "                \"id\": 6, "+
            "                \"parentCategoryId\": 4, "+
            "                \"displayName\": \"Frozen Beverages\", "+
            "                \"imageName\": \"frozenbeverages.jpg\", "+
            "                \"subCategories\": [], "+
            "                \"menuItems\": [ "+
            "                  { "+
            "                    \"id\": 900, "+
            "                    \"displayName\": \"Frozen Cappuccino\", "+
            "                    \"imageName\": \"frcappuccino.jpg\", "+
            "                    \"displayMenu\": true, "+
            "                    \"price\": 4, "+
            "                    \"locked\": false "+
            "                  } "+
            "                ] "+
            "              } "+
            "            ] "+
            "          } "+
            "        ] "+
            "      } "+
            "    ] "+
            "  } "+
            "}";

    /**
     * The newer sample shape: a text menuId "2", a date "2014-11-15T20:10:10+0000" in a different
     * format from jsonSample1, and uId null on every node. The root Main Menu holds Breakfast,
     * Lunch & Dinner and Beverages. Each of those has "menuItems": null and leaf subcategories
     * with "subCategories": [] holding the items. Breakfast Burrito has five items, of which
     * Veggie, Ham and Applewood Smoked Bacon are locked. Both samples are package-private instance
     * fields, so Java serialization writes them with each MenuModel.
     */
    String jsonSample = "{" +
            "      \"storeNumber\":\"191\"," +
            "      \"menuId\":\"2\"," +
            "      \"lastUpdatedDate\":\"2014-11-15T20:10:10+0000\"," +
            "      \"jsonMenu\":{" +
            "         \"categories\":[" +
            "            {" +
            "               \"uId\":null," +
            "               \"displayName\":\"Main Menu\"," +
            "               \"subCategories\":[" +
            "                  {" +
            "                     \"uId\":null," +
            "                     \"parentCategoryId\":1," +
            "                     \"displayName\":\"Breakfast\"," +
            "                     \"imageName\":\"breakfast.png\"," +
            "                     \"subCategories\":[" +
            "                        {" +
            "                           \"uId\":null," +
            "                           \"parentCategoryId\":2," +
            "                           \"displayName\":\"Breakfast Burrito\"," +
            "                           \"imageName\":\"sub_category.jpg\"," +
            "                           \"subCategories\":[" +
            "" +
            "                           ]," +
            "                           \"menuItems\":[" +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Scrambled Eggs\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Sausage\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Veggie\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":4," +
            "                                 \"locked\":true" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Ham\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":true" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Applewood Smoked Bacon\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":true" +
            "                              }" +
            "                           ]" +
            "                        }," +
            "                        {" +
            "                           \"uId\":null," +
            "                           \"parentCategoryId\":2," +
            "                           \"displayName\":\"Breakfast Hoagies\"," +
            "                           \"imageName\":\"sub_category.jpg\"," +
            "                           \"subCategories\":[" +
            "" +
            "                           ]," +
            "                           \"menuItems\":[" +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Premium Oven Roasted Turkey w/Scrambled Eggs\"," +
            "                                 \"imageName\":\"PremiumOvenRoastedTurkey_ScrambledEggs.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":6," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Egg White Omelet\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Italian Egg White Omelet\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":true" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Scrambled Eggs\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":4," +
            "                                 \"locked\":true" +
            "                              }" +
            "                           ]" +
            "                        }" +
            "                     ]," +
            "                     \"menuItems\":null" +
            "                  }," +
            "                  {" +
            "                     \"uId\":null," +
            "                     \"parentCategoryId\":1," +
            "                     \"displayName\":\"Lunch & Dinner\"," +
            "                     \"imageName\":\"lunchanddinner.png\"," +
            "                     \"subCategories\":[" +
            "                        {" +
            "                           \"uId\":null," +
            "                           \"parentCategoryId\":2," +
            "                           \"displayName\":\"Hoagies\"," +
            "                           \"imageName\":\"sub_category.jpg\"," +
            "                           \"subCategories\":[" +
            "" +
            "                           ]," +
            "                           \"menuItems\":[" +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Turkey Hoagie\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Meatball Hoagie\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":5," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Chicen Steak Hoagie\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":6," +
            "                                 \"locked\":true" +
            "                              }" +
            "                           ]" +
            "                        }" +
            "                     ]," +
            "                     \"menuItems\":null" +
            "                  }," +
            "                  {" +
            "                     \"uId\":null," +
            "                     \"parentCategoryId\":1," +
            "                     \"displayName\":\"Beverages\"," +
            "                     \"imageName\":\"beverages.png\"," +
            "                     \"subCategories\":[" +
            "                        {" +
            "                           \"uId\":null," +
            "                           \"parentCategoryId\":4," +
            "                           \"displayName\":\"Hot Beverages\"," +
            "                           \"imageName\":\"sub_category.jpg\"," +
            "                           \"subCategories\":[" +
            "" +
            "                           ]," +
            "                           \"menuItems\":[" +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Cappuccino\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":4," +
            "                                 \"locked\":false" +
            "                              }," +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Macciato\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":4," +
            "                                 \"locked\":false" +
            "                              }" +
            "                           ]" +
            "                        }," +
            "                        {" +
            "                           \"uId\":null," +
            "                           \"parentCategoryId\":4," +
            "                           \"displayName\":\"Frozen Beverages\"," +
            "                           \"imageName\":\"sub_category.jpg\"," +
            "                           \"subCategories\":[" +
            "" +
            "                           ]," +
            "                           \"menuItems\":[" +
            "                              {" +
            "                                 \"uId\":null," +
            "                                 \"displayName\":\"Frozen Cappuccino\"," +
            "                                 \"imageName\":\"menu_item.jpg\"," +
            "                                 \"displayMenu\":true," +
            "                                 \"price\":4," +
            "                                 \"locked\":false" +
            "                              }" +
            "                           ]" +
            "                        }" +
            "                     ]," +
            "                     \"menuItems\":null" +
            "                  }" +
            "               ]" +
            "            }" +
            "         ]" +
            "      }" +
            "   }" +
            "  ";
}
