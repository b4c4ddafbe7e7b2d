/*
 * Maps image file names and menu category titles to bundled drawable resource ids, and picks a
 * directory for downloaded files. The lookup table is one static HashMap filled once, when the
 * class is first loaded, so every caller reads the same entries. getStorageFilesDirectory does not
 * use the table and needs only a Context.
 */
package com.gallania.android.app.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.gallania.android.app.R;

import java.io.File;
import java.util.HashMap;

/**
 * Every member is static, so callers use the class name directly and no instance holds state.
 */
public class MenuImageUtil {

    /**
     * Resolves to the fully qualified name, com.gallania.android.app.utils.MenuImageUtil, which
     * can serve as a log tag.
     */
    public static final String TAG = MenuImageUtil.class.getCanonicalName();

    /**
     * Because the constructor is protected, only subclasses and classes in this package can create
     * an instance.
     */
    protected MenuImageUtil() {
    }

    /**
     * Keys match exactly, including case and spaces: "Beverages" finds menu_beverages, but
     * "beverages" makes get return null. Many keys share one resource id. A put on a key that
     * already exists replaces its value, so within the block below the last put for a key wins.
     */
    public static final HashMap<String, Integer> defaultImageMap = new HashMap<>();

    static {
        // Each pair in this group maps an image file name and its category title to the same
        // drawable, so either form of name resolves to one image.
        defaultImageMap.put("Menu_Beverages.png", R.drawable.menu_beverages);
        defaultImageMap.put("Beverages", R.drawable.menu_beverages);
        defaultImageMap.put("Menu_Breakfast.png", R.drawable.menu_breakfast);
        defaultImageMap.put("Breakfast", R.drawable.menu_breakfast);
        defaultImageMap.put("Menu_LunchDin.png", R.drawable.menu_lunch_dinner);
        defaultImageMap.put("Lunch & Dinner", R.drawable.menu_lunch_dinner);
        defaultImageMap.put("Menu_FreshBakedGoods.png", R.drawable.menu_fresh_baked_goods);
        defaultImageMap.put("Fresh Baked Goods", R.drawable.menu_fresh_baked_goods);
        defaultImageMap.put("Menu_Under500Cals.png", R.drawable.menu_under_500);
        // Two different titles for the under-500 category both resolve to menu_under_500,
        // alongside the file-name key above them.
        defaultImageMap.put("Under 500 Calories", R.drawable.menu_under_500);
        defaultImageMap.put("Under 500 Calorie Options", R.drawable.menu_under_500);
        // Four keys, one file name and three titles, point at the same drawable, so "Soups" and
        // "Sides" looked up on their own still get the combined image.
        defaultImageMap.put("Soups_and_Sides_Category.png", R.drawable.catmo_soup_sides_category);
        defaultImageMap.put("Soups & Sides", R.drawable.catmo_soup_sides_category);
        defaultImageMap.put("Soups", R.drawable.catmo_soup_sides_category);
        defaultImageMap.put("Sides", R.drawable.catmo_soup_sides_category);
        // These drawables have only file-name keys, so no category title resolves to them.
        defaultImageMap.put("1507_CATMO_HotBev_Category.png", R.drawable.mobile_1507_catmo_hotbev_category);
        defaultImageMap.put("1507_CATMO_IcedBev_Category.png", R.drawable.mobile_1507_catmo_icedbev_category);
        defaultImageMap.put("1507_CATMO_FROZEN_FEATUREDBev_Category.png", R.drawable.mobile_1507_catmo_frozen_featuredbev_category);
        defaultImageMap.put("MOBILE_1604_ButteredRoll_CCBAGEL.png", R.drawable.mobile_1604_butteredroll_ccbagel);
        defaultImageMap.put("MOBILE_BreadCOMP.png", R.drawable.mobile_breadcomp);
        defaultImageMap.put("1507_CATMO_COLD_SANDWICH_CategoryV2.png", R.drawable.mobile_1507_catmo_cold_sandwich_categoryv2);
        defaultImageMap.put("1507_CATMO_HOTHOAGIES_Category.png", R.drawable.mobile_1507_catmo_hothoagies_category);
        defaultImageMap.put("1507_CATMO_UNDER500_SOUPS_SIDES_Category.png", R.drawable.mobile_1507_catmo_under500_soups_sides_category);
        defaultImageMap.put("1507_CATMO_UNDER500_HOT_COLD_Category.png", R.drawable.mobile_1507_catmo_under500_hot_cold_category);
        defaultImageMap.put("1507_CATMO_UNDER500_BEV_Category.png", R.drawable.mobile_1507_catmo_under500_bev_category);

        // Title keys in this block reuse drawables whose file-name keys follow in the next block.
        // For example, "Hot Beverages" and "MOBILE_Latte_FINAL.png" both give mobile_latte_final.
        defaultImageMap.put("Hot Beverages", R.drawable.mobile_latte_final);
        defaultImageMap.put("Beverages (low cal)", R.drawable.mobile_latte_final);
        defaultImageMap.put("Iced Beverages", R.drawable.mobile_icedlatteregular_030_final);
        defaultImageMap.put("Frozen Beverages", R.drawable.mobile_strawberry_banana_creme_smoothie);
        defaultImageMap.put("Hoagies", R.drawable.mobile_baconeggshorti_012);
        defaultImageMap.put("Burritos", R.drawable.mobile_bacon_breakfast_burrito_bto_eggs);
        defaultImageMap.put("Bowls", R.drawable.mobile_1604_scegbaconbowl_009_final);
        defaultImageMap.put("Toasted Bagels & More", R.drawable.mobile_shorti_roll_007_final);
        defaultImageMap.put("Loose Rolls & Bagels", R.drawable.mobile_shorti_roll_007_final);
        defaultImageMap.put("Loose Rolls", R.drawable.mobile_shorti_roll_007_final);
        defaultImageMap.put("Try our Favorites", R.drawable.mobile_cucumber_tomato_bagel_060_ot_final);
        defaultImageMap.put("Cinnamon Brown Sugar Oatmeal", R.drawable.mobile_1602_oatmealbrownsugar_023_final);
        defaultImageMap.put("Cold Hoagies", R.drawable.mobile_italian_hoagie);
        defaultImageMap.put("Hot Hoagies", R.drawable.mobile_meatball_hoagie);
        defaultImageMap.put("Soups, Sides & Bowls", R.drawable.mobile_chicken_noodle_soup);
        defaultImageMap.put("Soups & Sides (low cal)", R.drawable.mobile_chicken_noodle_soup);
        defaultImageMap.put("Double Meat Hoagies", R.drawable.mobile_catmo_dblemeatspcyrstbeefandturkshorti_004_final);
        defaultImageMap.put("Club Sandwiches", R.drawable.mobile_turkeyclubsandwich_008);
        defaultImageMap.put("Quesadillas", R.drawable.mobile_1604_chicken_quesadilla_011_final);
        defaultImageMap.put("Paninis", R.drawable.mobile_1604_italianpanini_017_final);
        defaultImageMap.put("Focaccia Pizzas", R.drawable.mobile_1311_cheese_foccacia_pizza_060);
        defaultImageMap.put("Chicken", R.drawable.mobile_chickenstripshorti3_032);
        defaultImageMap.put("Favorites", R.drawable.mobile_roastbeefcheddarbbqshorti_003);
        defaultImageMap.put("Cinnamon Bun", R.drawable.mobile_1507_catmo_cinnamon_bun_010_final);
        defaultImageMap.put("Warm Cookie", R.drawable.mobile_chocolatechipcookie_008);
        defaultImageMap.put("Breakfast (low cal)", R.drawable.mobile_1405_nocheeseeggwhitespintomwheat_010);
        defaultImageMap.put("Cold & Hot Hoagies (low cal)", R.drawable.mobile_italianhotpeppersoreganospinachtomatovinegar_023_final);

        // These file-name keys keep the exact case of the file names, so a lookup must use the
        // same spelling and case, for example "MOBILe_TurkeyClubSandwich_008.png".
        defaultImageMap.put("MOBILE_Latte_FINAL.png", R.drawable.mobile_latte_final);
        defaultImageMap.put("MOBILE_IcedLatteRegular_030_FINAL.png", R.drawable.mobile_icedlatteregular_030_final);
        defaultImageMap.put("Strawberry_Banana_Creme_Smoothie.png", R.drawable.mobile_strawberry_banana_creme_smoothie);
        defaultImageMap.put("MOBILE_BaconEggShorti_012.png", R.drawable.mobile_baconeggshorti_012);
        defaultImageMap.put("Bacon_Breakfast_Burrito_(BTO,Eggs).png", R.drawable.mobile_bacon_breakfast_burrito_bto_eggs);
        defaultImageMap.put("MOBILE_1604_ScEgBaconBowl_009_FINAL.png", R.drawable.mobile_1604_scegbaconbowl_009_final);
        defaultImageMap.put("MOBILE_Shorti_Roll_007_FINAL.png", R.drawable.mobile_shorti_roll_007_final);
        defaultImageMap.put("MOBILE_Cucumber_Tomato_Bagel_060_OT_FINAL.png", R.drawable.mobile_cucumber_tomato_bagel_060_ot_final);
        defaultImageMap.put("MOBILE_1602_OatmealBrownSugar_023_FINAL.png", R.drawable.mobile_1602_oatmealbrownsugar_023_final);
        defaultImageMap.put("Italian_Hoagie.png", R.drawable.mobile_italian_hoagie);
        defaultImageMap.put("Meatball_Hoagie.png", R.drawable.mobile_meatball_hoagie);
        defaultImageMap.put("Chicken_Noodle_Soup.png", R.drawable.mobile_chicken_noodle_soup);
        defaultImageMap.put("CATMO_DbleMeatSpcyRstBeefAndTurkShorti_004_FINAL.png", R.drawable.mobile_catmo_dblemeatspcyrstbeefandturkshorti_004_final);
        defaultImageMap.put("MOBILe_TurkeyClubSandwich_008.png", R.drawable.mobile_turkeyclubsandwich_008);
        defaultImageMap.put("MOBILE_1604_Chicken_Quesadilla_011_FINAL.png", R.drawable.mobile_1604_chicken_quesadilla_011_final);
        defaultImageMap.put("MOBILE_1604_ItalianPanini_017_FINAL.png", R.drawable.mobile_1604_italianpanini_017_final);
        defaultImageMap.put("1311_CheeseFoccaciaPizza_060.png", R.drawable.mobile_1311_cheese_foccacia_pizza_060);
        defaultImageMap.put("MOBILE_ChickenStripShorti3_032.png", R.drawable.mobile_chickenstripshorti3_032);
        defaultImageMap.put("MOBILE_RoastBeefCheddarBBQShorti_003.png", R.drawable.mobile_roastbeefcheddarbbqshorti_003);
        defaultImageMap.put("1507_CATMO_CinnamonBun_010_FINAL.png", R.drawable.mobile_1507_catmo_cinnamon_bun_010_final);
        defaultImageMap.put("MOBILE_ChocolateChipCookie_008.png", R.drawable.mobile_chocolatechipcookie_008);
        defaultImageMap.put("MOBILE_1405_NoCheeseEggWhiteSpinTomWheat_010.png", R.drawable.mobile_1405_nocheeseeggwhitespintomwheat_010);
        defaultImageMap.put("MOBILE_ItalianHotPeppersOreganoSpinachTomatoVinegar_023_FINAL.png", R.drawable.mobile_italianhotpeppersoreganospinachtomatovinegar_023_final);

        // Level images have file-name keys only, with no matching title keys.
        defaultImageMap.put("LevelImage_Breads.png", R.drawable.levelimage_breads);
        defaultImageMap.put("LevelImage_Cheese.png", R.drawable.levelimage_cheese);
        defaultImageMap.put("LevelImage_Spreads.png", R.drawable.levelimage_spreads);
        defaultImageMap.put("LevelImage_Toppings.png", R.drawable.levelimage_toppings);
        defaultImageMap.put("LevelImage_DeliMeats.png", R.drawable.levelimage_delimeats);
        defaultImageMap.put("LevelImage_Milk.png", R.drawable.levelimage_milk);

        defaultImageMap.put("MOBILE_WHIPTOP_Cherry.png", R.drawable.mobile_whiptop_cherry);

    }

    /**
     * Returns the directory where files will be downloaded
     *
     * @param c android context
     * @return an external directory for storing files, or the internal files directory if no external files are available
     */
    public static File getStorageFilesDirectory(Context c) {
        // The array has one entry per storage volume, with the primary external volume first. An
        // entry can be null when that volume is not currently available.
        File[] dirFiles = ContextCompat.getExternalFilesDirs(c, "downloads");
        File storageDirectory = null;
        // Checking for a null or empty array before indexing keeps dirFiles[0] from throwing.
        if (dirFiles != null && dirFiles.length > 0) {
            // Only the first volume is considered. For an array like [null, secondaryDir],
            // storageDirectory stays null and the method returns the internal directory rather
            // than secondaryDir.
            storageDirectory = dirFiles[0];
        }
        return storageDirectory != null ? storageDirectory : c.getFilesDir();
    }

}
