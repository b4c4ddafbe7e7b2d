// Local stand-in for the app's backend: gateway calls for stores (nearest by latitude and
// longitude, by number) and the customer's favourite stores.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Route;
import standin.backend.World.Customer;
import standin.backend.World.FavoriteStore;

import static standin.backend.Backend.Access.ANY;
import static standin.backend.Backend.Access.USER;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.ok;
import static standin.backend.Backend.putOpt;
import static standin.backend.Backend.route;
import static standin.backend.Backend.set;
import static standin.backend.Backend.text;

final class StoreApi {

    private StoreApi() {
    }

    static void register(List<Route> r, World w) {
        route(r, "GET", "/location", ANY, c -> nearest(c));
        route(r, "GET", "/location/{storeNumber}", ANY, c -> location(c, c.world.requireStore(c.var("storeNumber"))));
        route(r, "GET", "/customer/favorite/location", USER, c -> favorites(c));
        route(r, "POST", "/customer/favorite/location", USER, c -> addFavorite(c));
        route(r, "PUT", "/customer/favorite/location", USER, c -> updateFavorite(c));
        route(r, "DELETE", "/customer/favorite/location/{customerID}/{locationID}", USER, c -> deleteFavorite(c));
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static ObjectNode address(JsonNode s, String context) {
        ObjectNode a = obj().put("context", context);
        a.put("address", s.path("addressLine1").asText());
        a.put("city", s.path("city").asText());
        a.put("state", s.path("state").asText());
        a.put("zip", s.path("zipCode").asText());
        a.set("loc", arr().add(s.path("latitude").asDouble()).add(s.path("longitude").asDouble()));
        return a;
    }

    static ObjectNode locationJson(World w, JsonNode s, Customer cu) {
        String number = s.path("storeNumber").asText();
        ObjectNode o = obj();
        FavoriteStore fav = cu == null ? null : cu.favoriteStores.get(number);
        o.put("isFavorite", fav != null);
        if (fav != null) {
            o.put("customerFavoriteType", fav.type);
            o.put("customerFavoriteID", fav.id);
            putOpt(o, "alias", fav.alias);
        }
        o.put("openDateTime", s.path("opened").asText());
        putOpt(o, "storeOpen", text(s, "storeOpen"));
        putOpt(o, "storeClose", text(s, "storeClose"));
        o.put("locationID", number);
        o.put("telephone", s.path("telephone").asText());
        o.put("storeName", s.path("name").asText());
        o.put("lastUpdated", World.iso(w.startedAt));
        o.put("storeNumber", number);
        ArrayNode fuel = arr();
        for (JsonNode f : s.path("fuel")) {
            fuel.add(obj().put("description", f.path("description").asText()).put("price", f.path("price").asDouble()).put("currency", "USD"));
        }
        o.set("fuelTypes", fuel);
        boolean allDay = s.path("open24Hours").asBoolean(false);
        o.put("openType", allDay ? "24hours" : s.path("openType").asText("18hours"));
        o.put("open24Hours", allDay);
        o.put("isActive", true);
        o.set("amenities", s.path("amenities").deepCopy());
        ArrayNode addresses = arr();
        addresses.add(address(s, "physical"));
        addresses.add(address(s, "friendly"));
        o.set("addresses", addresses);
        boolean ordering = s.path("ordering").asBoolean(false);
        o.put("hasMenu", ordering);
        o.put("orderingAvailable", ordering);
        return o;
    }

    /** The store in the shape the ordering models read (StoreWrapper). */
    static ObjectNode storeInfo(JsonNode s) {
        return obj().put("storeId", s.path("storeNumber").asLong()).put("storeNumber", s.path("storeNumber").asText())
                .put("name", s.path("name").asText()).put("addressLine1", s.path("addressLine1").asText())
                .put("city", s.path("city").asText()).put("county", s.path("county").asText())
                .put("state", s.path("state").asText()).put("zipCode", s.path("zipCode").asText())
                .put("latitude", s.path("latitude").asDouble()).put("longitude", s.path("longitude").asDouble())
                .put("geofenceRadius", s.path("geofenceRadius").asInt(250))
                .put("status", s.path("ordering").asBoolean(false) ? 1 : 0);
    }

    private static ArrayNode fuelCategories(World w) {
        ArrayNode list = arr();
        for (JsonNode f : w.seed.path("fuelCategories")) {
            list.add(f.asText());
        }
        return list;
    }

    private static Object location(Call c, JsonNode s) {
        return locationJson(c.world, s, c.customer);
    }

    /** The stores nearest to lat/lon, closest first, at most limit of them. */
    private static Object nearest(Call c) {
        World w = c.world;
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(c.query("lat"));
            lon = Double.parseDouble(c.query("lon"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "VE025", "There is a missing parameter in the request");
        }
        int limit = AccountApi.parseInt(c.query("limit"), 10);
        if (limit <= 0) {
            limit = 10;
        }
        double radius = w.program().path("searchRadiusMetres").asDouble(80000);
        List<JsonNode> found = new ArrayList<JsonNode>();
        for (JsonNode s : w.stores.values()) {
            if (metres(lat, lon, s.path("latitude").asDouble(), s.path("longitude").asDouble()) <= radius) {
                found.add(s);
            }
        }
        found.sort((a, b) -> Double.compare(
                metres(lat, lon, a.path("latitude").asDouble(), a.path("longitude").asDouble()),
                metres(lat, lon, b.path("latitude").asDouble(), b.path("longitude").asDouble())));
        ArrayNode list = arr();
        for (int i = 0; i < Math.min(limit, found.size()); i++) {
            list.add(locationJson(w, found.get(i), c.customer));
        }
        return set(set(obj(), "fuelCategories", fuelCategories(w)), "locations", list);
    }

    private static Object favorites(Call c) {
        ArrayNode list = arr();
        for (FavoriteStore f : c.customer.favoriteStores.values()) {
            list.add(locationJson(c.world, c.world.store(f.storeNumber), c.customer));
        }
        return set(set(obj(), "fuelCategories", fuelCategories(c.world)), "locations", list);
    }

    private static Object addFavorite(Call c) {
        JsonNode b = c.body();
        JsonNode s = c.world.store(text(b, "locationID"));
        if (s == null) {
            throw new ApiError(400, "VE015", "The location id is not valid");
        }
        String number = s.path("storeNumber").asText();
        FavoriteStore f = c.customer.favoriteStores.get(number);
        if (f == null) {
            f = new FavoriteStore();
            f.id = String.valueOf(c.world.nextFavoriteId++);
            f.storeNumber = number;
            c.customer.favoriteStores.put(number, f);
        }
        String type = text(b, "favoriteType");
        f.type = type == null ? "store" : type;
        return obj().put("favoriteID", f.id);
    }

    private static FavoriteStore favorite(Customer cu, String locationOrFavoriteId) {
        for (FavoriteStore f : cu.favoriteStores.values()) {
            if (f.id.equals(locationOrFavoriteId) || f.storeNumber.equals(locationOrFavoriteId)
                    || f.storeNumber.replaceFirst("^0+", "").equals(locationOrFavoriteId == null ? null : locationOrFavoriteId.replaceFirst("^0+", ""))) {
                return f;
            }
        }
        throw new ApiError(404, "VE014", "The favorite id is not valid");
    }

    private static Object updateFavorite(Call c) {
        FavoriteStore f = favorite(c.customer, text(c.body(), "locationID"));
        f.alias = text(c.body(), "alias");
        return ok();
    }

    private static Object deleteFavorite(Call c) {
        FavoriteStore f = favorite(c.customer, c.var("locationID"));
        Iterator<FavoriteStore> it = c.customer.favoriteStores.values().iterator();
        while (it.hasNext()) {
            if (it.next() == f) {
                it.remove();
            }
        }
        return ok();
    }
}
