// Local stand-in for the app's backend: gateway calls for gift cards (look up by number and PIN,
// link, list, balance, rename, set primary, sort, delete, transactions, alert thresholds, reload
// takeover choice).
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Route;
import standin.backend.World.Card;
import standin.backend.World.CardTx;
import standin.backend.World.CreditCard;
import standin.backend.World.Customer;
import standin.backend.World.Reward;

import static standin.backend.Backend.Access.USER;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.ok;
import static standin.backend.Backend.putOpt;
import static standin.backend.Backend.route;
import static standin.backend.Backend.set;
import static standin.backend.Backend.text;

final class CardApi {

    private CardApi() {
    }

    static void register(List<Route> r, World w) {
        route(r, "GET", "/customer/{customerID}/giftcards", USER, c -> list(c));
        route(r, "POST", "/customer/giftcard/balance", USER, c -> lookup(c, text(c.body(), "giftCardNumber"), text(c.body(), "pin")));
        route(r, "GET", "/customer/giftcard/balance", USER, c -> lookup(c, c.query("giftCardNum"), c.query("pin")));
        route(r, "POST", "/customer/giftcard/link", USER, c -> link(c));
        route(r, "PUT", "/customer/giftcard", USER, c -> rename(c));
        route(r, "PUT", "/customer/giftcard/sortOrder", USER, c -> sort(c));
        route(r, "GET", "/customer/{customerID}/giftcard/{giftCardID}/balance", USER, c -> balance(c));
        route(r, "GET", "/customer/{customerID}/giftcard/{giftCardID}/transactions", USER, c -> transactions(c, true));
        route(r, "GET", "/customer/{customerID}/giftcard/{giftCardID}/rewards", USER, c -> transactions(c, false));
        route(r, "PUT", "/customer/{customerID}/giftcard/{giftCardID}/setasprimary", USER, c -> primary(c));
        route(r, "DELETE", "/customer/{customerID}/giftcard/{giftCardID}", USER, c -> unlink(c));
        route(r, "GET", "/common/giftcards/customizedthresholds", USER, c -> thresholds(c));
        route(r, "POST", "/customer/giftcards/alert", USER, c -> setThreshold(c));
        route(r, "POST", "/customer/giftcards/reloadtakeover", USER, c -> takeover(c));
        // The app sends the digital card purchase through its gateway client (every caller of
        // GiftCardUtil.purchaseVirtualGiftCard), so the gateway answers it as the payment gateway does.
        route(r, "POST", "/customer/vgiftcard", USER, c -> PaymentApi.purchase(c));
    }

    // ------------------------------------------------------------------ JSON

    static ObjectNode cardJson(World w, Card card) {
        ObjectNode o = obj();
        o.put("giftCardNumber", card.number);
        o.put("giftCardID", card.id);
        putOpt(o, "alias", card.alias);
        o.put("sortOrder", card.sortOrder);
        o.put("fdcGiftCardID", card.id);
        if (card.rule != null) {
            o.put("reloadRuleID", card.rule.id);
            o.set("reloadRule", ruleJson(card));
            o.put("creditCardID", String.valueOf(card.rule.creditCardId));
        }
        o.put("customThreshold", card.customThreshold);
        o.put("hasToUpdateBalance", false);
        o.put("displayReloadTakeover", card.reloadedOnce && (card.rule == null || !card.rule.active) && card.takeoverOption == null);
        o.put("isVirtual", card.virtual);
        o.put("autoReload", card.rule == null ? "" : String.valueOf(card.rule.active));
        o.put("balance", card.balance.toPlainString());
        o.put("asOfDateTime", World.iso(card.asOf));
        return o;
    }

    static ObjectNode ruleJson(Card card) {
        World.ReloadRule rule = card.rule;
        ObjectNode o = obj();
        o.put("fdcReloadRuleID", rule.id);
        o.put("reloadType", "THRESHOLD");
        o.put("creditCardID", String.valueOf(rule.creditCardId));
        CreditCard cc = card.owner == null ? null : card.owner.creditCards.get(rule.creditCardId);
        if (cc != null) {
            o.put("creditCardNumber", "************" + cc.last4);
            putOpt(o, "creditCardDesc", cc.description);
        }
        o.put("reloadAmount", rule.amount.toPlainString());
        o.put("reloadFrequency", "THRESHOLD");
        o.put("reloadThreshold", rule.threshold.toPlainString());
        o.put("reloadStatus", rule.active ? "ACTIVE" : "SUSPENDED");
        o.put("autoReload", String.valueOf(rule.active));
        return o;
    }

    /** The rewards that can still be used, as the offer list the card list carries. */
    static ArrayNode openOffers(Customer cu) {
        ArrayNode offers = arr();
        for (Reward r : cu.rewards) {
            String s = r.effectiveStatus();
            if ("Offered".equals(s) || "Selected".equals(s)) {
                offers.add(obj().put("rewardOfferID", r.selectedOffer != null ? r.offerId(r.selectedOffer) : r.offerId(r.offers.get(0))));
            }
        }
        return offers;
    }

    // ------------------------------------------------------------------ calls

    private static Object list(Call c) {
        World w = c.world;
        ArrayNode cards = arr();
        for (Card card : w.cardsOf(c.customer)) {
            cards.add(cardJson(w, card));
        }
        ArrayNode offers = openOffers(c.customer);
        return set(set(obj(), "giftCards", cards), "offers", offers).put("offerCount", offers.size());
    }

    /** Checks a physical card's number and PIN and answers its balance; the card is not linked. */
    private static Object lookup(Call c, String number, String pin) {
        String digits = number == null ? null : number.replaceAll("\\s", "");
        Card found = null;
        for (Card k : c.world.cards.values()) {
            if (k.number.equals(digits)) {
                found = k;
            }
        }
        if (found == null) {
            throw new ApiError(400, "GE007", "Gift card number or pin invalid");
        }
        if (found.virtual && found.owner == c.customer) {
            return cardJson(c.world, found);
        }
        if (found.pin == null || !found.pin.equals(pin)) {
            throw new ApiError(400, "GE006", "Gift card number or pin invalid");
        }
        c.customer.lookedUpCards.add(found.id);
        ObjectNode o = cardJson(c.world, found);
        if (found.owner != c.customer) {
            o.remove("alias");
            o.remove("reloadRule");
            o.remove("reloadRuleID");
            o.remove("creditCardID");
        }
        return o;
    }

    private static Object link(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode b = c.body();
        String id = text(b, "giftCardID");
        Card card = id == null ? null : w.cards.get(id);
        if (card == null) {
            throw new ApiError(404, "GE404", "The giftcard was not found");
        }
        if (card.virtual) {
            throw new ApiError(400, "GE014", "Virtual gift card not allowed in normal link process");
        }
        if (card.owner != null) {
            throw new ApiError(400, "GE008", "The giftcard is already linked");
        }
        if (!cu.lookedUpCards.contains(card.id)) {
            throw new ApiError(400, "GE006", "Gift card number or pin invalid");
        }
        List<Card> mine = w.cardsOf(cu);
        if (mine.size() >= w.program().path("giftcardMaxTotal").asInt(5)) {
            throw new ApiError(400, "GE009", "Maximum number of linked giftcards reached");
        }
        card.owner = cu;
        card.alias = text(b, "alias");
        card.sortOrder = mine.isEmpty() ? 0 : mine.get(mine.size() - 1).sortOrder + 1;
        card.customThreshold = cu.defaultThreshold;
        return ok();
    }

    private static Object rename(Call c) {
        JsonNode b = c.body();
        Card card = c.world.cardOf(c.customer, text(b, "giftCardID"));
        card.alias = text(b, "alias");
        return obj().put("asOfDateTime", World.iso(card.asOf)).put("balance", card.balance.floatValue())
                .put("giftCardID", card.id).put("status", "success");
    }

    private static Object sort(Call c) {
        World w = c.world;
        Set<Integer> orders = new HashSet<Integer>();
        Set<String> ids = new HashSet<String>();
        for (JsonNode g : c.body().path("giftCards")) {
            w.cardOf(c.customer, text(g, "giftCardID"));
            if (!ids.add(text(g, "giftCardID"))) {
                throw new ApiError(400, "VE221", "Duplicate Giftcard ID");
            }
            if (!orders.add(g.path("sortOrder").asInt())) {
                throw new ApiError(400, "VE220", "Duplicate Giftcard sort order");
            }
        }
        for (JsonNode g : c.body().path("giftCards")) {
            w.cardOf(c.customer, text(g, "giftCardID")).sortOrder = g.path("sortOrder").asInt();
        }
        return ok();
    }

    private static Object balance(Call c) {
        Card card = c.world.cardOf(c.customer, c.var("giftCardID"));
        return obj().put("asOfDateTime", World.iso(card.asOf)).put("balance", card.balance.toPlainString());
    }

    /**
     * A page of ten, newest first; pageNumber counts from 0 (the card transactions screen asks for
     * page 0 first), firstTransactionNumber from 0.
     */
    private static Object transactions(Call c, boolean byPage) {
        Card card = c.world.cardOf(c.customer, c.var("giftCardID"));
        int size = 10;
        int first;
        int page;
        if (byPage) {
            page = Math.max(0, AccountApi.parseInt(c.query("pageNumber"), 0));
            first = page * size;
        } else {
            first = Math.max(0, AccountApi.parseInt(c.query("firstTransactionNumber"), 0));
            page = first / size;
        }
        ArrayNode list = arr();
        for (int i = first; i < Math.min(card.transactions.size(), first + size); i++) {
            CardTx t = card.transactions.get(i);
            list.add(obj().put("transactionDate", World.iso(t.time)).put("transactionType", t.type)
                    .put("transactionAmount", t.amount.toPlainString()));
        }
        int pages = Math.max(1, (card.transactions.size() + size - 1) / size);
        return obj().put("currentPage", page).put("totalNumberOfPages", pages).set("transactions", list);
    }

    private static Object primary(Call c) {
        World w = c.world;
        Card card = w.cardOf(c.customer, c.var("giftCardID"));
        int next = 1;
        for (Card k : w.cardsOf(c.customer)) {
            k.sortOrder = k == card ? 0 : next++;
        }
        return ok();
    }

    private static Object unlink(Call c) {
        Card card = c.world.cardOf(c.customer, c.var("giftCardID"));
        card.owner = null;
        card.alias = null;
        card.rule = null;
        c.customer.lookedUpCards.remove(card.id);
        return ok();
    }

    private static Object thresholds(Call c) {
        String id = c.header("giftCardID");
        int current = c.customer.defaultThreshold;
        if (id != null) {
            current = c.world.cardOf(c.customer, id).customThreshold;
        }
        ArrayNode list = arr();
        for (JsonNode t : c.world.seed.path("thresholds")) {
            int value = t.path("value").asInt();
            boolean selected = current == 0 ? t.path("isDefault").asBoolean(false) : current == value;
            list.add(obj().put("customizedThresholdName", t.path("name").asText())
                    .put("customizedThresholdValue", (double) value).put("isSelected", selected));
        }
        return obj().set("thresholds", list);
    }

    private static Object setThreshold(Call c) {
        JsonNode b = c.body();
        double value = b.path("customThreshold").asDouble();
        boolean known = false;
        for (JsonNode t : c.world.seed.path("thresholds")) {
            known |= t.path("value").asDouble() == value;
        }
        if (!known) {
            throw new ApiError(404, "CTH404", "The customized threshold value was not found");
        }
        String id = text(b, "giftCardID", "giftCardId");
        if (id == null) {
            c.customer.defaultThreshold = (int) value;
            for (Card k : c.world.cardsOf(c.customer)) {
                k.customThreshold = (int) value;
            }
        } else {
            c.world.cardOf(c.customer, id).customThreshold = (int) value;
        }
        return ok();
    }

    private static Object takeover(Call c) {
        JsonNode b = c.body();
        Card card = c.world.cardOf(c.customer, text(b, "giftCardID"));
        int option = b.path("reloadTakeOverOption").asInt(-1);
        if (option < 0) {
            throw new ApiError(400, "VE217", "Invalid reload take over screen option");
        }
        card.takeoverOption = option;
        return ok();
    }
}
