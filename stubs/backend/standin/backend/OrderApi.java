// Local stand-in for the app's backend: gateway calls for mobile ordering (menu per store, item
// details, the bag, submit and forced submit, history, cancel, switch to cart, change store,
// process on arrival, ordering summary), favourite and recent items, and the store register's
// checkout that completes a ready order.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Reply;
import standin.backend.Backend.Route;
import standin.backend.World.Card;
import standin.backend.World.Customer;
import standin.backend.World.FavoriteItem;
import standin.backend.World.LoyaltyTx;
import standin.backend.World.Order;

import static standin.backend.Backend.Access.OPEN;
import static standin.backend.Backend.Access.USER;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.ok;
import static standin.backend.Backend.putOpt;
import static standin.backend.Backend.route;
import static standin.backend.Backend.set;
import static standin.backend.Backend.text;

final class OrderApi {

    static final String INCART = "INCART";
    static final String SUBMITTED = "SUBMITTED";
    /** Made on the customer's arrival and waiting at the register. */
    static final String PROCESSED = "PROCESSED";
    static final String COMPLETED = "COMPLETED";
    static final String FAILED = "FAILED";
    /** Status of an order line or detail the app has taken out. */
    static final int CANCELLED = 3;
    static final int IN_CART = 2;

    /** The layout the order model reads dateCreated in, e.g. 2015-01-20T20:07:44+0000. */
    static final java.time.format.DateTimeFormatter CREATED = java.time.format.DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ssxx", java.util.Locale.US).withZone(java.time.ZoneOffset.UTC);

    private OrderApi() {
    }

    static void register(List<Route> r, World w) {
        route(r, "GET", "/menu/{storeNumber}", USER, c -> menu(c));
        route(r, "GET", "/menu", USER, c -> favoritesAndRecents(c));
        route(r, "GET", "/menuitems/{menuItemId}", USER, c -> itemDetails(c));
        route(r, "POST", "/favorites/menu", USER, c -> addFavorite(c));
        route(r, "PUT", "/favorites/menu", USER, c -> renameFavorite(c));
        route(r, "DELETE", "/favorites/{id}/menu", USER, c -> deleteFavorite(c));

        route(r, "GET", "/orders/home", USER, c -> summary(c));
        route(r, "POST", "/orders/bag", USER, c -> createBag(c));
        route(r, "PUT", "/orders/bag", USER, c -> update(c, true));
        route(r, "PUT", "/orders/submit", USER, c -> update(c, false));
        route(r, "PUT", "/orders/store", USER, c -> changeStore(c));
        route(r, "POST", "/orders/process", USER, c -> process(c));
        route(r, "GET", "/orders", USER, c -> history(c));
        route(r, "GET", "/orders/{orderID}", USER, c -> orderJson(c, order(c, c.var("orderID")), "1".equals(c.header("favoriteCrossCheck"))));
        route(r, "DELETE", "/orders/{id}", USER, c -> cancel(c));
        route(r, "PUT", "/orders/{id}/switchtoincart", USER, c -> switchToCart(c));
        route(r, "POST", "/orders/{id}/submit", USER, c -> submit(c, false));
        route(r, "POST", "/orders/{id}/forcesubmit", USER, c -> submit(c, true));
        route(r, "POST", "/orders/{orderId}/validate", USER, c -> validate(c));
    }

    static JsonNode limits(World w) {
        return w.program().path("orderLimits");
    }

    // ------------------------------------------------------------------ menu

    private static JsonNode orderingStore(World w, String number) {
        JsonNode store = w.requireStore(number);
        if (!store.path("ordering").asBoolean(false)) {
            throw new ApiError(503, "MN503", "This store is currently unavailable for mobile ordering");
        }
        return store;
    }

    private static Set<Long> favoriteItemIds(Customer cu) {
        Set<Long> ids = new HashSet<Long>();
        for (FavoriteItem f : cu.favoriteItems.values()) {
            ids.add(f.menuItemId);
        }
        return ids;
    }

    /**
     * The store's menu; 204 when the caller already holds this menu (lastMenuId) fetched after its
     * last change (lastupdatedatetime).
     */
    private static Object menu(Call c) {
        World w = c.world;
        JsonNode store = orderingStore(w, c.var("storeNumber"));
        c.customer.lastStore = store.path("storeNumber").asText();
        String lastMenu = c.query("lastMenuId");
        String since = c.query("lastupdatedatetime");
        if (lastMenu != null && since != null && lastMenu.equals(String.valueOf(w.menu.menuId))) {
            try {
                long fetched = java.time.OffsetDateTime.parse(since,
                        java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmssZ")).toInstant().toEpochMilli();
                if (fetched >= w.menu.updated) {
                    return Reply.empty(204);
                }
            } catch (RuntimeException e) {
                throw new ApiError(400, "VE046", "The last updated date value format is not valid");
            }
        }
        return w.menu.storeMenu(c.base(), store, favoriteItemIds(c.customer));
    }

    private static JsonNode menuItem(World w, String id) {
        JsonNode item = id == null || !id.matches("\\d+") ? null : w.menu.item(Long.parseLong(id));
        if (item == null) {
            throw new ApiError(404, "MEI404", "The menu item was not found");
        }
        return item;
    }

    private static Object itemDetails(Call c) {
        World w = c.world;
        JsonNode item = menuItem(w, c.var("menuItemId"));
        JsonNode store = w.store(c.header("storeNumber"));
        List<Long> selected = null;
        String favoriteId = c.query("favoriteItemId");
        String lineId = c.query("orderMenuItemId");
        if (favoriteId != null) {
            selected = favorite(c.customer, favoriteId).condiments;
        } else if (lineId != null) {
            ObjectNode line = findLine(w, c.customer, lineId);
            if (line != null) {
                selected = new ArrayList<Long>();
                for (JsonNode d : line.path("menuItemDetails")) {
                    selected.add(d.path("condimentId").asLong());
                }
            }
        }
        boolean favorite = favoriteItemIds(c.customer).contains(item.path("id").asLong());
        return w.menu.itemDetails(c.base(), item, store != null ? store : obj(), selected, favorite);
    }

    private static ObjectNode findLine(World w, Customer cu, String lineId) {
        for (Order o : w.orders.values()) {
            if (o.customer == cu) {
                for (ObjectNode l : o.lines) {
                    if (l.path("orderMenuItemId").asText().equals(lineId)) {
                        return l;
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ favourite items

    private static FavoriteItem favorite(Customer cu, String id) {
        FavoriteItem f = id == null || !id.matches("\\d+") ? null : cu.favoriteItems.get(Long.parseLong(id));
        if (f == null) {
            throw new ApiError(404, "FMI404", "The favorite id is not valid");
        }
        return f;
    }

    private static ObjectNode favoriteJson(World w, FavoriteItem f, Customer cu, JsonNode store) {
        JsonNode item = w.menu.item(f.menuItemId);
        ObjectNode o = obj().put("favoriteId", f.id).put("customerId", cu.id).put("menuItemId", f.menuItemId);
        o.put("displayName", item.path("name").asText());
        o.put("description", item.path("description").asText());
        putOpt(o, "alias", f.alias);
        boolean available = store == null || !Menu.unavailableAt(store, f.menuItemId);
        int calories = item.path("calories").asInt();
        ArrayNode conds = arr();
        int order = 0;
        for (Long id : f.condiments) {
            ObjectNode cond = w.menu.condiment(id, ++order, false, true, store);
            available &= cond.path("isAvailable").asBoolean(true);
            calories += cond.path("calories").asInt();
            conds.add(cond);
        }
        o.put("isAvailable", available).put("isRequired", false).put("requiresUserAction", false).put("totalCalories", calories);
        if (conds.size() > 0) {
            o.set("condiments", conds);
        }
        return o;
    }

    private static Object addFavorite(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode b = c.body();
        JsonNode item = menuItem(w, text(b, "menuItemId"));
        List<Long> condiments = new ArrayList<Long>();
        Set<Long> allowed = w.menu.allowedCondiments(item);
        for (JsonNode cond : b.path("condiments")) {
            long id = cond.path("condimentId").asLong();
            if (!allowed.contains(id)) {
                throw new ApiError(400, "CM404", "condiment is not part of menuitem");
            }
            if (!condiments.contains(id)) {
                condiments.add(id);
            }
        }
        String alias = text(b, "alias");
        for (FavoriteItem f : cu.favoriteItems.values()) {
            if (alias != null && alias.equalsIgnoreCase(f.alias)) {
                throw new ApiError(400, "VE210", "The favorite item name already exists");
            }
            if (f.menuItemId == item.path("id").asLong() && new HashSet<Long>(f.condiments).equals(new HashSet<Long>(condiments))) {
                throw new ApiError(400, "VE095", "Customer cannot have duplicate favorite item.");
            }
        }
        if (cu.favoriteItems.size() >= w.program().path("maxFavoriteItems").asInt(10)) {
            throw new ApiError(400, "VE126", "Maximum number of menu item favs reached");
        }
        FavoriteItem f = new FavoriteItem();
        f.id = w.nextFavoriteId++;
        f.menuItemId = item.path("id").asLong();
        f.alias = alias;
        f.condiments = condiments;
        f.storeNumber = c.header("storeNumber");
        cu.favoriteItems.put(f.id, f);
        return ok().put("favoriteId", f.id);
    }

    private static Object renameFavorite(Call c) {
        JsonNode b = c.body();
        FavoriteItem f = favorite(c.customer, text(b, "favoriteId"));
        String alias = text(b, "alias");
        for (FavoriteItem other : c.customer.favoriteItems.values()) {
            if (other != f && alias != null && alias.equalsIgnoreCase(other.alias)) {
                throw new ApiError(400, "VE210", "The favorite item name already exists");
            }
        }
        f.alias = alias;
        ObjectNode o = obj().put("customerId", c.customer.id).put("favoriteId", f.id);
        return putOpt(o, "alias", f.alias);
    }

    private static Object deleteFavorite(Call c) {
        FavoriteItem f = favorite(c.customer, c.var("id"));
        c.customer.favoriteItems.remove(f.id);
        // An empty 200 rather than a 204: the app's client reads no body only when the length is 0.
        return Reply.empty(200);
    }

    /** Favourites, and the distinct items of the last submitted orders, as this store has them. */
    private static Object favoritesAndRecents(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode store = w.store(c.header("storeNumber"));
        ArrayNode favorites = arr();
        for (FavoriteItem f : cu.favoriteItems.values()) {
            favorites.add(favoriteJson(w, f, cu, store));
        }
        List<Order> done = new ArrayList<Order>();
        for (Order o : w.orders.values()) {
            if (o.customer == cu && o.submitted != null) {
                done.add(o);
            }
        }
        done.sort((a, b) -> Long.compare(b.submitted, a.submitted));
        ArrayNode recents = arr();
        Set<String> seen = new HashSet<String>();
        int max = w.program().path("maxRecentItems").asInt(10);
        for (Order o : done) {
            for (ObjectNode line : o.lines) {
                if (recents.size() >= max) {
                    break;
                }
                List<Long> ids = new ArrayList<Long>();
                for (JsonNode d : line.path("menuItemDetails")) {
                    ids.add(d.path("condimentId").asLong());
                }
                Collections.sort(ids);
                if (seen.add(line.path("menuItemId").asText() + ids)) {
                    ObjectNode recent = line.deepCopy();
                    markAvailability(recent, store);
                    recents.add(recent);
                }
            }
        }
        ObjectNode out = obj();
        out.set("favorites", favorites);
        out.set("recents", recents);
        ObjectNode menu = w.menu.storeMenu(c.base(), store != null ? store : obj(), favoriteItemIds(cu));
        out.set("menuPromotions", menu.path("menuPromotions"));
        return out;
    }

    // ------------------------------------------------------------------ order lines

    private static ObjectNode detail(World w, long condimentId, JsonNode store) {
        JsonNode cond = w.menu.condiments.get(condimentId);
        return obj().put("orderMenuItemDetailId", w.nextLineId++).put("condimentId", condimentId)
                .put("orderMenuItemDetailStatus", IN_CART).put("displayName", cond.path("name").asText())
                .put("price", cond.path("price").asDouble()).put("calories", cond.path("calories").asInt())
                .put("isAvailable", store == null || !Menu.unavailableAt(store, condimentId))
                .put("isRequired", false).put("requiresUserAction", false).put("locked", false);
    }

    /** A new line from what the app sent: the menu's item with the chosen condiments. */
    private static ObjectNode newLine(World w, JsonNode in, JsonNode store) {
        JsonNode item = menuItem(w, text(in, "menuItemId"));
        Set<Long> allowed = w.menu.allowedCondiments(item);
        ObjectNode line = obj();
        line.put("menuItemId", item.path("id").asLong());
        line.put("orderMenuItemId", w.nextLineId++);
        line.put("orderMenuItemStatus", IN_CART);
        line.put("menuItemQuantity", quantity(in));
        line.put("displayName", item.path("name").asText());
        line.put("description", item.path("description").asText());
        line.put("imageName", item.path("image").asText());
        line.put("displayMenu", true);
        line.put("isRequired", false);
        line.put("requiresUserAction", false);
        ArrayNode details = arr();
        Set<Long> seen = new HashSet<Long>();
        for (JsonNode d : in.path("menuItemDetails")) {
            if (d.path("orderMenuItemDetailStatus").asInt(IN_CART) == CANCELLED) {
                continue;
            }
            long id = d.path("condimentId").asLong();
            if (!allowed.contains(id)) {
                throw new ApiError(400, "CM404", "condiment is not part of menuitem");
            }
            if (seen.add(id)) {
                details.add(detail(w, id, store));
            }
        }
        line.set("menuItemDetails", details);
        return line;
    }

    private static int quantity(JsonNode in) {
        int q = in.path("menuItemQuantity").asInt(1);
        if (q <= 0) {
            throw new ApiError(400, "VE097", "Order menu item quantity cannot be zero or less.");
        }
        return q;
    }

    /**
     * Applies what the app sent to an order's lines: a line with a known orderMenuItemId is
     * updated (status 3 removes it; its details are merged the same way, and an empty detail list
     * leaves them as they are); a line without one is added.
     */
    private static void merge(World w, Order order, JsonNode incoming, JsonNode store) {
        for (JsonNode in : incoming) {
            String id = text(in, "orderMenuItemId");
            ObjectNode existing = null;
            for (ObjectNode l : order.lines) {
                if (id != null && l.path("orderMenuItemId").asText().equals(id)) {
                    existing = l;
                }
            }
            int status = in.path("orderMenuItemStatus").asInt(IN_CART);
            if (existing == null) {
                if (id != null) {
                    throw new ApiError(400, "VE058", "The order menu item id is not valid");
                }
                if (status != CANCELLED) {
                    order.lines.add(newLine(w, in, store));
                }
                continue;
            }
            if (status == CANCELLED) {
                order.lines.remove(existing);
                continue;
            }
            if (in.has("menuItemQuantity")) {
                existing.put("menuItemQuantity", quantity(in));
            }
            JsonNode item = w.menu.item(existing.path("menuItemId").asLong());
            Set<Long> allowed = w.menu.allowedCondiments(item);
            ArrayNode details = (ArrayNode) existing.path("menuItemDetails");
            for (JsonNode d : in.path("menuItemDetails")) {
                String detailId = text(d, "orderMenuItemDetailId");
                long condimentId = d.path("condimentId").asLong();
                int index = -1;
                for (int i = 0; i < details.size(); i++) {
                    JsonNode old = details.get(i);
                    if ((detailId != null && old.path("orderMenuItemDetailId").asText().equals(detailId))
                            || old.path("condimentId").asLong() == condimentId) {
                        index = i;
                    }
                }
                if (d.path("orderMenuItemDetailStatus").asInt(IN_CART) == CANCELLED) {
                    if (index >= 0) {
                        details.remove(index);
                    }
                } else if (index < 0) {
                    if (!allowed.contains(condimentId)) {
                        throw new ApiError(400, "CM404", "condiment is not part of menuitem");
                    }
                    details.add(detail(w, condimentId, store));
                }
            }
        }
    }

    /**
     * Prices each line (its unit price, the item's price plus its condiments, times quantity),
     * counts its calories (the item's and its condiments') and marks availability.
     */
    private static BigDecimal price(World w, Order order, JsonNode store) {
        BigDecimal total = BigDecimal.ZERO;
        int position = 0;
        for (ObjectNode line : order.lines) {
            JsonNode item = w.menu.item(line.path("menuItemId").asLong());
            BigDecimal unit = new BigDecimal(item.path("price").asText());
            int calories = item.path("calories").asInt();
            for (JsonNode d : line.path("menuItemDetails")) {
                unit = unit.add(BigDecimal.valueOf(d.path("price").asDouble()));
                calories += d.path("calories").asInt();
            }
            unit = unit.setScale(2, RoundingMode.HALF_UP);
            BigDecimal sub = unit.multiply(BigDecimal.valueOf(line.path("menuItemQuantity").asInt(1)));
            line.put("price", unit);
            line.put("menuItemPrice", unit);
            line.put("subTotal", sub);
            line.put("displayOrder", ++position);
            line.put("totalCalories", calories);
            markAvailability(line, store);
            total = total.add(sub);
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    private static boolean markAvailability(ObjectNode line, JsonNode store) {
        boolean ok = store == null || !Menu.unavailableAt(store, line.path("menuItemId").asLong());
        line.put("isAvailable", ok);
        boolean all = ok;
        for (JsonNode d : line.path("menuItemDetails")) {
            boolean dok = store == null || !Menu.unavailableAt(store, d.path("condimentId").asLong());
            ((ObjectNode) d).put("isAvailable", dok);
            all &= dok;
        }
        return all;
    }

    private static void checkLimits(World w, Order order) {
        JsonNode limits = limits(w);
        int totalQuantity = 0;
        Set<Long> unique = new HashSet<Long>();
        for (ObjectNode line : order.lines) {
            int q = line.path("menuItemQuantity").asInt(1);
            if (q > limits.path("maxQuantityPerItem").asInt(Integer.MAX_VALUE)) {
                throw new ApiError(400, "VE240", "Quantity of item exceeds limit");
            }
            totalQuantity += q;
            unique.add(line.path("menuItemId").asLong());
        }
        if (order.lines.size() > limits.path("maxItemsPerOrder").asInt(Integer.MAX_VALUE)) {
            throw new ApiError(400, "VE239", "Number of items exceeds limit");
        }
        if (totalQuantity > limits.path("maxQuantityPerOrder").asInt(Integer.MAX_VALUE)) {
            throw new ApiError(400, "VE234", "Quantity of items exceeds limit");
        }
    }

    // ------------------------------------------------------------------ orders

    static Order bag(World w, Customer cu) {
        for (Order o : w.orders.values()) {
            if (o.customer == cu && INCART.equals(o.status)) {
                return o;
            }
        }
        return null;
    }

    private static Order order(Call c, String id) {
        Order o = id == null || !id.matches("\\d+") ? null : c.world.orders.get(Long.parseLong(id));
        if (o == null || o.customer != c.customer) {
            throw new ApiError(404, "CO404", "The order was not found");
        }
        return o;
    }

    static BigDecimal total(World w, Order o) {
        return price(w, o, w.store(o.storeNumber));
    }

    static ObjectNode orderJson(Call c, Order o, boolean markFavorites) {
        World w = c.world;
        JsonNode store = w.store(o.storeNumber);
        BigDecimal total = price(w, o, store);
        ObjectNode j = obj();
        j.put("orderId", o.id);
        j.put("customerId", o.customer.id);
        j.put("storeNumber", o.storeNumber);
        if (store != null) {
            j.set("store", StoreApi.storeInfo(store));
        }
        j.put("menuId", o.menuId != null ? o.menuId : w.menu.menuId);
        j.put("activeMenuId", w.menu.menuId);
        j.put("orderStatus", o.status);
        j.put("dateCreated", CREATED.format(java.time.Instant.ofEpochMilli(o.submitted != null ? o.submitted : o.created)));
        j.put("totalPrice", total);
        putOpt(j, "transactionId", o.transactionId);
        if (o.transactionId != null) {
            j.put("transactionIdToDisplay", o.transactionId.substring(o.transactionId.length() - 6));
        }
        putOpt(j, "failureMessage", o.failureMessage);
        ArrayNode lines = arr();
        Set<Long> favorites = favoriteItemIds(o.customer);
        Set<Long> inOrder = new HashSet<Long>();
        for (ObjectNode line : o.lines) {
            ObjectNode copy = line.deepCopy();
            if (markFavorites) {
                copy.put("isFavorite", favorites.contains(line.path("menuItemId").asLong()));
            }
            lines.add(copy);
            inOrder.add(line.path("menuItemId").asLong());
        }
        j.set("menuItems", lines);
        ArrayNode crossSells = arr();
        Set<Long> offered = new HashSet<Long>();
        for (ObjectNode line : o.lines) {
            for (JsonNode cs : w.menu.item(line.path("menuItemId").asLong()).path("crossSells")) {
                long id = cs.asLong();
                JsonNode item = w.menu.item(id);
                if (item != null && !inOrder.contains(id) && offered.add(id)
                        && (store == null || !Menu.unavailableAt(store, id))) {
                    crossSells.add(obj().put("crossSellMenuItemId", id).put("crossSellMenuItemName", item.path("name").asText())
                            .put("crossSellMenuItemImageName", item.path("image").asText()).put("status", 1));
                }
            }
        }
        j.set("crossSells", crossSells);
        return j;
    }

    private static Object createBag(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        if (bag(w, cu) != null) {
            throw new ApiError(400, "VE092", "The customer order bag already exists.");
        }
        JsonNode b = c.body();
        JsonNode store = orderingStore(w, text(b, "storeNumber") != null ? text(b, "storeNumber") : cu.lastStore);
        Order o = new Order();
        o.id = w.nextOrderId++;
        o.customer = cu;
        o.status = INCART;
        o.storeNumber = store.path("storeNumber").asText();
        o.menuId = w.menu.menuId;
        o.created = System.currentTimeMillis();
        merge(w, o, b.path("menuItems"), store);
        price(w, o, store);
        checkLimits(w, o);
        w.orders.put(o.id, o);
        cu.lastStore = o.storeNumber;
        return obj().put("orderId", o.id);
    }

    /** PUT /orders/bag changes the bag; PUT /orders/submit changes a placed order not yet made. */
    private static Object update(Call c, boolean bag) {
        World w = c.world;
        JsonNode b = c.body();
        Order o = order(c, text(b, "orderId"));
        if (bag ? !INCART.equals(o.status) : !SUBMITTED.equals(o.status)) {
            throw new ApiError(400, "VE059", "The order id is not valid");
        }
        JsonNode store = w.store(o.storeNumber);
        List<ObjectNode> before = new ArrayList<ObjectNode>();
        for (ObjectNode l : o.lines) {
            before.add(l.deepCopy());
        }
        try {
            merge(w, o, b.path("menuItems"), store);
            price(w, o, store);
            checkLimits(w, o);
            if (!bag && o.lines.isEmpty()) {
                throw new ApiError(400, "VE209", "The order can not be empty");
            }
        } catch (ApiError e) {
            o.lines.clear();
            o.lines.addAll(before);
            throw e;
        }
        return ok();
    }

    private static Object changeStore(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        Order o = order(c, text(b, "orderId"));
        if (!INCART.equals(o.status) && !SUBMITTED.equals(o.status)) {
            throw new ApiError(400, "VE059", "The order id is not valid");
        }
        JsonNode store = orderingStore(w, text(b, "storeNumber"));
        o.storeNumber = store.path("storeNumber").asText();
        price(w, o, store);
        c.customer.lastStore = o.storeNumber;
        return ok();
    }

    private static Object cancel(Call c) {
        Order o = order(c, c.var("id"));
        if (!INCART.equals(o.status) && !SUBMITTED.equals(o.status)) {
            throw new ApiError(400, "VE059", "The order can no longer be cancelled");
        }
        c.world.orders.remove(o.id);
        return ok();
    }

    /** A placed order goes back to being the bag, at the store given; an older bag is dropped. */
    private static Object switchToCart(Call c) {
        World w = c.world;
        Order o = order(c, c.var("id"));
        if (INCART.equals(o.status)) {
            return ok();
        }
        if (!SUBMITTED.equals(o.status)) {
            throw new ApiError(400, "VE059", "The order id is not valid");
        }
        JsonNode store = orderingStore(w, c.query("storeNumber") != null ? c.query("storeNumber") : o.storeNumber);
        Order old = bag(w, c.customer);
        if (old != null) {
            w.orders.remove(old.id);
        }
        o.status = INCART;
        o.submitted = null;
        o.storeNumber = store.path("storeNumber").asText();
        price(w, o, store);
        return ok();
    }

    /** The order's lines the store cannot make, by display name. */
    private static ArrayNode missing(Order o, JsonNode store) {
        ArrayNode missing = arr();
        for (ObjectNode line : o.lines) {
            if (Menu.unavailableAt(store, line.path("menuItemId").asLong())) {
                missing.add(obj().put("displayName", line.path("displayName").asText())
                        .put("orderMenuItemId", line.path("orderMenuItemId").asLong()));
            }
            for (JsonNode d : line.path("menuItemDetails")) {
                if (Menu.unavailableAt(store, d.path("condimentId").asLong())) {
                    missing.add(obj().put("displayName", d.path("displayName").asText())
                            .put("orderMenuItemId", line.path("orderMenuItemId").asLong())
                            .put("condimentId", d.path("condimentId").asLong()));
                }
            }
        }
        return missing;
    }

    private static void checkSubmittable(World w, Order o, JsonNode store) {
        if (o.lines.isEmpty()) {
            throw new ApiError(400, "VE209", "The order can not be empty");
        }
        checkLimits(w, o);
        int pending = 0;
        for (Order other : w.orders.values()) {
            if (other.customer == o.customer && other != o && (SUBMITTED.equals(other.status) || PROCESSED.equals(other.status))) {
                pending++;
            }
        }
        if (pending >= limits(w).path("maxPendingOrders").asInt(Integer.MAX_VALUE)) {
            throw new ApiError(400, "VE232", "You have reached the maximum number of pending orders. To place a new order, please remove an order you have already placed.");
        }
        ArrayNode missing = missing(o, store);
        if (missing.size() > 0) {
            throw new ApiError(400, "OAE000", "Menuitem(s) or Condiment(s) unavailable").detail(missing);
        }
    }

    /**
     * Places the bag. Forced, the lines and condiments the store cannot make are dropped first;
     * otherwise they fail the submit with their names listed.
     */
    private static Object submit(Call c, boolean force) {
        World w = c.world;
        Order o = order(c, c.var("id"));
        if (!INCART.equals(o.status)) {
            throw new ApiError(400, "VE059", "The order id is not valid");
        }
        JsonNode store = orderingStore(w, c.query("storeNumber") != null ? c.query("storeNumber") : o.storeNumber);
        o.storeNumber = store.path("storeNumber").asText();
        List<ObjectNode> before = new ArrayList<ObjectNode>();
        for (ObjectNode l : o.lines) {
            before.add(l.deepCopy());
        }
        if (force) {
            Iterator<ObjectNode> lines = o.lines.iterator();
            while (lines.hasNext()) {
                ObjectNode line = lines.next();
                if (Menu.unavailableAt(store, line.path("menuItemId").asLong())) {
                    lines.remove();
                    continue;
                }
                ArrayNode details = (ArrayNode) line.path("menuItemDetails");
                for (int i = details.size() - 1; i >= 0; i--) {
                    if (Menu.unavailableAt(store, details.get(i).path("condimentId").asLong())) {
                        details.remove(i);
                    }
                }
            }
        }
        try {
            if (force && o.lines.isEmpty()) {
                throw new ApiError(400, "OAE010", "The order contains unavailable menu items that make the order be empty");
            }
            price(w, o, store);
            checkSubmittable(w, o, store);
        } catch (ApiError e) {
            o.lines.clear();
            o.lines.addAll(before);
            throw e;
        }
        o.status = SUBMITTED;
        o.submitted = System.currentTimeMillis();
        c.customer.lastStore = o.storeNumber;
        return ok().put("orderId", o.id);
    }

    private static Object validate(Call c) {
        World w = c.world;
        Order o = order(c, c.var("orderId"));
        JsonNode store = orderingStore(w, o.storeNumber);
        price(w, o, store);
        checkSubmittable(w, o, store);
        return obj().put("status", "valid");
    }

    /** Orders other than the bag (bag=false) or the bag only (bag=true), newest first. */
    private static Object history(Call c) {
        World w = c.world;
        boolean bag = "true".equalsIgnoreCase(c.query("bag"));
        List<Order> list = new ArrayList<Order>();
        for (Order o : w.orders.values()) {
            if (o.customer == c.customer && INCART.equals(o.status) == bag) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.submitted != null ? b.submitted : b.created, a.submitted != null ? a.submitted : a.created));
        ArrayNode orders = arr();
        for (Order o : list) {
            orders.add(orderJson(c, o, true));
        }
        return set(obj().put("customerId", c.customer.id), "orders", orders).put("activeMenuId", w.menu.menuId);
    }

    /** Placed orders not yet paid: the ones awaiting arrival and the ones ready at the register. */
    private static Object summary(Call c) {
        World w = c.world;
        JsonNode limits = limits(w);
        ObjectNode out = obj();
        out.set("orderLimits", obj().put("allowedToOrder", !w.cardsOf(c.customer).isEmpty())
                .put("maxQuantityPerOrder", limits.path("maxQuantityPerOrder").asInt())
                .put("maxQuantityPerItem", limits.path("maxQuantityPerItem").asInt())
                .put("maxItemsPerOrder", limits.path("maxItemsPerOrder").asInt()));
        int pending = 0;
        ArrayNode list = arr();
        for (Order o : w.orders.values()) {
            if (o.customer == c.customer && (SUBMITTED.equals(o.status) || PROCESSED.equals(o.status))) {
                pending += SUBMITTED.equals(o.status) ? 1 : 0;
                list.add(orderJson(c, o, false));
            }
        }
        out.put("totalPendingOrders", pending);
        out.put("nutritionDisclaimer", w.program().path("nutritionDisclaimer").asText());
        out.put("nutritionalAvailablity", w.program().path("nutritionalAvailability").asText());
        out.set("ordersToComplete", list);
        return out;
    }

    /**
     * The customer has arrived at the store: each placed order there is made, or fails when the
     * store can no longer make part of it. Made orders get the transaction id the register scans.
     */
    private static Object process(Call c) {
        World w = c.world;
        JsonNode store = w.requireStore(text(c.body(), "storeNumber"));
        String number = store.path("storeNumber").asText();
        int made = 0;
        int failed = 0;
        ArrayNode errors = arr();
        for (Order o : w.orders.values()) {
            if (o.customer != c.customer || !SUBMITTED.equals(o.status) || !o.storeNumber.equals(number)) {
                continue;
            }
            ArrayNode missing = missing(o, store);
            if (missing.size() > 0) {
                o.status = FAILED;
                StringBuilder names = new StringBuilder();
                for (JsonNode m : missing) {
                    names.append(names.length() > 0 ? ", " : "").append(m.path("displayName").asText());
                }
                o.failureMessage = "The store could not make: " + names;
                errors.add(obj().put("orderId", o.id).put("error", "OAE000").put("description", o.failureMessage));
                failed++;
            } else {
                o.transactionId = String.valueOf(w.nextTransactionId++) + w.digits(6);
                o.status = PROCESSED;
                made++;
            }
        }
        if (made == 0 && failed == 0) {
            throw new ApiError(404, "OE005", "There are no orders to process");
        }
        ObjectNode out = obj().put("storeNumber", number).put("status", made > 0 ? "processed" : "failed");
        if (failed > 0) {
            out.put("error", made > 0 ? "OE003" : "OE002");
            out.put("description", made > 0 ? "Some of the orders could not be processed" : "None of the orders could be processed");
            out.set("detail", errors);
        }
        return out;
    }

    /** The ordering details of the home data: the bag, or the store the customer last used. */
    static ObjectNode orderingDetails(Call c, Customer cu) {
        World w = c.world;
        ObjectNode d = obj();
        Order bag = bag(w, cu);
        String storeNumber = bag != null ? bag.storeNumber : cu.lastStore;
        JsonNode store = w.store(storeNumber);
        int lines = 0;
        int items = 0;
        if (bag != null) {
            price(w, bag, store);
            for (ObjectNode l : bag.lines) {
                lines++;
                items += l.path("menuItemQuantity").asInt(1);
            }
        }
        d.put("numberOfItems", lines);
        d.put("totalNumberOfItems", items);
        d.put("isReturnedCustomer", completedOrders(w, cu) > 0);
        if (store != null) {
            d.set("store", StoreApi.storeInfo(store));
        }
        d.put("orderId", bag != null ? bag.id : 0);
        JsonNode images = w.program().path("images");
        d.put("imagesExpirationDays", images.path("expirationDays").asInt(7));
        d.put("imagesCacheMaxSize", images.path("cacheMaxSize").asInt(50));
        d.put("imagesCacheSizeToDelete", images.path("cacheSizeToDelete").asInt(10));
        return d;
    }

    static int completedOrders(World w, Customer cu) {
        int n = 0;
        for (Order o : w.orders.values()) {
            n += o.customer == cu && COMPLETED.equals(o.status) ? 1 : 0;
        }
        return n;
    }

    // ------------------------------------------------------------------ the register

    /**
     * The store's register scans a ready order's transaction id and, when given, the customer's
     * gift card: the card pays the total with tax, the order is completed and the purchase counts
     * towards rewards and an active sweepstakes.
     */
    static Object checkout(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        String tx = text(b, "transactionId");
        Order order = null;
        for (Order o : w.orders.values()) {
            if (tx != null && PROCESSED.equals(o.status) && (tx.equals(o.transactionId)
                    || (o.transactionId != null && o.transactionId.endsWith(tx) && tx.length() >= 6))) {
                order = o;
            }
        }
        if (order == null) {
            throw new ApiError(404, "CO404", "The order was not found");
        }
        Customer cu = order.customer;
        JsonNode store = w.store(order.storeNumber);
        BigDecimal subtotal = price(w, order, store);
        BigDecimal tax = subtotal.multiply(BigDecimal.valueOf(w.program().path("taxRate").asDouble(0))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal total = subtotal.add(tax);
        Card card = null;
        String cardNumber = text(b, "giftCardNumber");
        if (cardNumber != null) {
            for (Card k : w.cardsOf(cu)) {
                if (k.number.equals(cardNumber.replaceAll("\\s", ""))) {
                    card = k;
                }
            }
            if (card == null) {
                throw new ApiError(400, "GE007", "Gift card number or pin invalid");
            }
            if (card.balance.compareTo(total) < 0) {
                throw new ApiError(400, "GE011", "The gift card balance does not cover the purchase");
            }
            card.post("Purchase", total.negate());
            PaymentApi.applyRule(w, card);
        }
        order.status = COMPLETED;
        LoyaltyTx t = new LoyaltyTx();
        t.purchaseId = order.transactionId;
        t.time = System.currentTimeMillis();
        t.storeNumber = order.storeNumber;
        t.amount = total;
        t.rewardsAmount = subtotal;
        t.cardId = card == null ? null : card.id;
        t.order = order;
        t.tax = tax;
        cu.loyalty.add(0, t);
        cu.progressUpdated = t.time;
        w.addSpend(cu, subtotal);
        for (JsonNode f : w.seed.path("fests")) {
            long id = f.path("sweepstakesId").asLong();
            Boolean in = cu.sweepstakes.get(id);
            if (in != null && in && AccountApi.active(f, t.time)) {
                Integer entries = cu.sweepstakesEntries.get(id);
                cu.sweepstakesEntries.put(id, (entries == null ? 0 : entries) + 1);
            }
        }
        return receipt(w, t);
    }

    static ObjectNode receipt(World w, LoyaltyTx t) {
        ObjectNode r = obj();
        r.put("cashierID", "MOBILE");
        r.set("fuelLine", arr());
        ArrayNode items = arr();
        for (ObjectNode line : t.order.lines) {
            JsonNode item = w.menu.item(line.path("menuItemId").asLong());
            int q = line.path("menuItemQuantity").asInt(1);
            ObjectNode il = obj().put("actualAmountPaid", line.path("menuItemPrice").asText())
                    .put("articleUPC", item.path("upc").asText()).put("itemDescription", line.path("displayName").asText())
                    .put("merchCat", "FOOD").put("qualifyingPurchaseAmount", line.path("subTotal").asText())
                    .put("qualifyingPurchaseIndicator", true).put("quantity", String.valueOf(q))
                    .put("totalActualAmountPaid", line.path("subTotal").asText())
                    .put("totalRegularPrice", line.path("subTotal").asText());
            il.set("regularPrice", obj().put("value", line.path("menuItemPrice").asText()));
            il.set("sellingUnits", obj().put("value", String.valueOf(q)));
            il.set("discounts", arr());
            ArrayNode subs = arr();
            for (JsonNode d : line.path("menuItemDetails")) {
                String price = World.money(d.path("price").asDouble()).toPlainString();
                subs.add(obj().put("actualAmountPaid", price).put("itemDescription", d.path("displayName").asText())
                        .put("qualifyingPurchaseAmount", price).put("qualifyingPurchaseIndicator", true)
                        .put("quantity", "1").put("totalActualAmountPaid", price).put("totalRegularPrice", price));
            }
            il.set("subItems", subs);
            items.add(il);
        }
        r.set("itemLine", items);
        String time = World.iso(t.time);
        ObjectNode pos = obj().put("cashierID", "MOBILE").put("endDateTime", time).put("outsideSalesFlag", "N")
                .put("posTransactionPurchaseID", t.purchaseId).put("posTransactionType", "SaleEvent")
                .put("receiptDateTime", time).put("registerID", "1").put("startDateTime", time);
        ObjectNode payment = obj().put("cardCategory", t.cardId != null ? "GIFT" : "OTHER")
                .put("paymentType", t.cardId != null ? "GiftCard" : "Other");
        if (t.cardId != null) {
            String number = w.cards.get(t.cardId).number;
            payment.put("maskedAccountID", "************" + number.substring(number.length() - 4));
        }
        payment.set("paymentAmount", obj().put("value", t.amount.toPlainString()));
        pos.set("paymentMethod", payment);
        pos.set("posTransactionKey", obj().put("businessDate", time.substring(0, 10)).put("storeLocationID", t.storeNumber)
                .put("transactionID", t.purchaseId).put("version", "1"));
        pos.set("totalGrossAmount", obj().put("value", t.amount.subtract(t.tax).toPlainString()));
        pos.set("totalPurchaseAmount", obj().put("value", t.amount.toPlainString()));
        pos.set("totalTaxNetAmount", obj().put("value", t.tax.toPlainString()));
        pos.set("totalTaxSalesAmount", obj().put("value", t.tax.toPlainString()));
        r.set("POSTransaction", pos);
        r.put("receiptDateTime", time);
        r.put("registerID", "1");
        r.put("storeLocationID", t.storeNumber);
        r.put("totalEligibleAmount", t.rewardsAmount.toPlainString());
        r.put("totalGrossAmount", t.amount.subtract(t.tax).toPlainString());
        r.put("totalPurchaseAmount", t.amount.toPlainString());
        r.put("totalTaxSalesAmount", t.tax.toPlainString());
        r.put("transactionID", t.purchaseId);
        r.put("transactionType", "SaleEvent");
        return r;
    }
}
