// Local stand-in for the app's backend: the one seeded menu, indexed, and rendered in the JSON
// shapes the app's menu models read (store menu, menu item details).
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;

final class Menu {

    final long menuId;
    final long updated;
    final JsonNode source;
    final Map<Long, JsonNode> condiments = new LinkedHashMap<Long, JsonNode>();
    final Map<Long, JsonNode> sets = new LinkedHashMap<Long, JsonNode>();
    final Map<Long, JsonNode> items = new LinkedHashMap<Long, JsonNode>();
    /** Menu item id to the id and name of the category that lists it. */
    final Map<Long, Object[]> itemCategory = new LinkedHashMap<Long, Object[]>();

    Menu(JsonNode menu) {
        source = menu;
        menuId = menu.path("menuId").asLong();
        updated = java.time.Instant.parse(menu.path("updated").asText("2020-01-01T00:00:00Z")).toEpochMilli();
        for (JsonNode c : menu.path("condiments")) {
            condiments.put(c.path("id").asLong(), c);
        }
        for (JsonNode s : menu.path("sets")) {
            sets.put(s.path("id").asLong(), s);
        }
        for (JsonNode i : menu.path("items")) {
            items.put(i.path("id").asLong(), i);
        }
        indexCategories(menu.path("categories"));
    }

    private void indexCategories(JsonNode categories) {
        for (JsonNode c : categories) {
            for (JsonNode id : c.path("items")) {
                if (!itemCategory.containsKey(id.asLong())) {
                    itemCategory.put(id.asLong(), new Object[]{c.path("id").asLong(), c.path("name").asText()});
                }
            }
            indexCategories(c.path("sub"));
        }
    }

    JsonNode item(long id) {
        return items.get(id);
    }

    static boolean unavailableAt(JsonNode store, long id) {
        for (JsonNode u : store.path("unavailable")) {
            if (u.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    /** Every condiment id the item can carry: its sets' condiments and its extras. */
    Set<Long> allowedCondiments(JsonNode item) {
        Set<Long> ids = new HashSet<Long>();
        for (JsonNode setId : item.path("sets")) {
            for (JsonNode c : sets.get(setId.asLong()).path("condiments")) {
                ids.add(c.asLong());
            }
        }
        for (JsonNode e : item.path("extras")) {
            ids.add(e.asLong());
        }
        return ids;
    }

    List<Long> defaults(JsonNode item) {
        List<Long> ids = new ArrayList<Long>();
        for (JsonNode setId : item.path("sets")) {
            for (JsonNode c : sets.get(setId.asLong()).path("defaults")) {
                ids.add(c.asLong());
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ store menu

    ObjectNode storeMenu(String base, JsonNode store, Set<Long> favoriteItems) {
        ObjectNode m = obj();
        String storeNumber = store.path("storeNumber").asText();
        m.put("id", menuId + "-" + storeNumber);
        m.put("storeNumber", storeNumber);
        m.put("menuId", menuId);
        m.put("lastUpdatedDate", World.iso(updated));
        ObjectNode json = obj();
        json.set("categories", categories(source.path("categories"), null, store, favoriteItems));
        m.set("jsonMenu", json);
        ArrayNode promos = arr();
        for (JsonNode p : source.path("promotions")) {
            ObjectNode promo = obj().put("promotionType", p.path("type").asText());
            if (p.has("menuItemId")) {
                promo.put("menuItemId", p.path("menuItemId").asLong());
            }
            if (p.has("categoryId")) {
                promo.put("categoryId", p.path("categoryId").asLong());
            }
            promo.put("imageName", p.path("image").asText());
            promo.put("imageUrl", base + "/images/menu/" + p.path("image").asText() + ".png");
            promos.add(promo);
        }
        m.set("menuPromotions", promos);
        m.put("baseMenuImagesUrl", base + "/images/menu/");
        m.put("baseMenuThumbnailImagesUrl", base + "/images/menu/thumbnails/");
        return m;
    }

    private ArrayNode categories(JsonNode categories, Long parent, JsonNode store, Set<Long> favoriteItems) {
        ArrayNode out = arr();
        int order = 0;
        for (JsonNode c : categories) {
            ObjectNode cat = obj();
            long id = c.path("id").asLong();
            cat.put("categoryId", id);
            if (parent != null) {
                cat.put("parentCategoryId", parent);
            }
            cat.put("displayName", c.path("name").asText());
            cat.put("imageName", c.path("image").asText());
            cat.put("isFavorite", false);
            cat.put("isNew", c.path("isNew").asBoolean(false));
            cat.put("displayOrder", ++order);
            if (c.has("sub")) {
                cat.set("subCategories", categories(c.path("sub"), id, store, favoriteItems));
            }
            ArrayNode list = arr();
            int itemOrder = 0;
            for (JsonNode itemId : c.path("items")) {
                JsonNode item = items.get(itemId.asLong());
                ObjectNode mi = obj();
                mi.put("menuItemId", item.path("id").asLong());
                mi.put("parentCategoryId", id);
                mi.put("isRecommended", item.path("recommended").asBoolean(false));
                mi.put("displayName", item.path("name").asText());
                mi.put("description", item.path("description").asText());
                mi.put("imageName", item.path("image").asText());
                mi.put("displayMenu", true);
                mi.put("price", new BigDecimal(item.path("price").asText()));
                mi.put("locked", unavailableAt(store, item.path("id").asLong()));
                mi.put("isFavorite", favoriteItems.contains(item.path("id").asLong()));
                mi.put("isNew", item.path("isNew").asBoolean(false));
                mi.put("displayOrder", ++itemOrder);
                mi.put("isPromotion", isPromoted(item.path("id").asLong()));
                list.add(mi);
            }
            cat.set("menuItems", list);
            out.add(cat);
        }
        return out;
    }

    private boolean isPromoted(long itemId) {
        for (JsonNode p : source.path("promotions")) {
            if (p.path("menuItemId").asLong(-1) == itemId) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ item details

    /**
     * The item with its condiment sets and extras. selected, when not null, is the selection to
     * show (an order line's or a favourite's condiments); otherwise the defaults are selected.
     */
    ObjectNode itemDetails(String base, JsonNode item, JsonNode store, Collection<Long> selected, boolean favorite) {
        long id = item.path("id").asLong();
        Object[] cat = itemCategory.get(id);
        Set<Long> defaults = new HashSet<Long>(defaults(item));
        Set<Long> chosen = selected != null ? new HashSet<Long>(selected) : defaults;

        ObjectNode json = obj();
        json.put("menuItemId", id);
        json.put("displayName", item.path("name").asText());
        json.put("description", item.path("description").asText());
        json.put("imageName", item.path("image").asText());
        json.put("displayMenu", true);
        json.put("price", new BigDecimal(item.path("price").asText()));
        boolean unavailable = unavailableAt(store, id);
        json.put("locked", unavailable);

        ArrayNode setList = arr();
        List<String> defaultNames = new ArrayList<String>();
        ArrayNode defaultDetails = arr();
        ArrayNode selectedDetails = arr();
        boolean defaultsMeetMinimums = true;
        int setOrder = 0;
        for (JsonNode setId : item.path("sets")) {
            JsonNode set = sets.get(setId.asLong());
            ObjectNode s = obj();
            s.put("condimentSetId", set.path("id").asLong());
            s.put("displayName", set.path("name").asText());
            s.put("description", set.path("description").asText());
            s.put("displayOrder", ++setOrder);
            s.put("imageName", set.path("image").asText(""));
            s.put("minItems", set.path("min").asInt(0));
            s.put("maxItems", set.path("max").asInt(0));
            ArrayNode list = arr();
            int order = 0;
            int defaultCount = 0;
            for (JsonNode cid : set.path("condiments")) {
                long c = cid.asLong();
                boolean isDefault = defaults.contains(c);
                ObjectNode cond = condiment(c, ++order, isDefault, chosen.contains(c), store);
                list.add(cond);
                if (isDefault) {
                    defaultCount++;
                    defaultNames.add(cond.path("displayName").asText());
                    defaultDetails.add(cond.deepCopy());
                }
                if (chosen.contains(c)) {
                    selectedDetails.add(cond.deepCopy());
                }
            }
            defaultsMeetMinimums &= defaultCount >= set.path("min").asInt(0);
            s.set("condiments", list);
            setList.add(s);
        }
        ArrayNode extras = arr();
        int order = 0;
        for (JsonNode e : item.path("extras")) {
            long c = e.asLong();
            ObjectNode cond = condiment(c, ++order, false, chosen.contains(c), store);
            extras.add(cond);
            if (chosen.contains(c)) {
                selectedDetails.add(cond.deepCopy());
            }
        }
        int calories = item.path("calories").asInt();
        for (Long c : chosen) {
            JsonNode cond = condiments.get(c);
            if (cond != null) {
                calories += cond.path("calories").asInt();
            }
        }
        // Field order matters to the app's reader: the sets and extras must be read before the
        // default names and the selection that refer to them.
        json.set("condimentSets", setList);
        json.set("extras", extras);
        json.set("defaultCondimentsDetails", defaultDetails);
        json.set("defaultCondiments", Backend.MAPPER.valueToTree(defaultNames));
        json.set("selectedCondimentsDetails", selectedDetails);
        json.put("totalCalories", calories);
        json.put("displayOrder", 0);
        json.put("customizableIndicator", setList.size() > 0 || extras.size() > 0 ? 1 : 2);
        if (cat != null) {
            json.put("categoryId", (Long) cat[0]);
            json.put("categoryName", (String) cat[1]);
        }
        json.put("isFavorite", favorite);
        json.put("isNew", item.path("isNew").asBoolean(false));
        json.put("canSkipWheel", defaultsMeetMinimums);
        json.put("isRecommended", item.path("recommended").asBoolean(false));
        json.put("isPromotion", isPromoted(id));
        json.put("isAvailable", !unavailable);

        ObjectNode out = obj();
        out.put("id", menuId + "-" + id);
        out.put("menuId", menuId);
        out.put("menuItemId", id);
        if (cat != null) {
            out.put("categoryId", (Long) cat[0]);
            out.put("categoryName", (String) cat[1]);
        }
        out.put("lastUpdatedDate", World.iso(updated));
        out.set("menuItemJson", json);
        out.put("baseMenuImagesUrl", base + "/images/menu/");
        out.put("baseMenuThumbnailImagesUrl", base + "/images/menu/thumbnails/");
        return out;
    }

    ObjectNode condiment(long id, int order, boolean isDefault, boolean selected, JsonNode store) {
        JsonNode c = condiments.get(id);
        ObjectNode cond = obj();
        cond.put("condimentId", id);
        cond.put("displayName", c.path("name").asText());
        cond.put("displayOrder", order);
        cond.put("displayMenu", true);
        cond.put("price", c.path("price").asDouble());
        cond.put("calories", c.path("calories").asInt());
        cond.put("isDefault", isDefault);
        cond.put("canRemove", true);
        cond.put("isAvailable", store == null || !unavailableAt(store, id));
        cond.put("isRequired", false);
        cond.put("isSelected", selected);
        if (c.has("image")) {
            cond.put("imageName", c.path("image").asText());
        }
        return cond;
    }
}
