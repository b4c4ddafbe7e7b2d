// Local stand-in for the app's backend: the payment gateway (saved credit cards, reload rules,
// one-time reloads, virtual gift card purchase, reload properties). It only records payments; no
// card network is reached, and only the last four digits of a card number are kept.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Route;
import standin.backend.World.Card;
import standin.backend.World.CreditCard;
import standin.backend.World.Customer;
import standin.backend.World.ReloadRule;

import static standin.backend.Backend.Access.USER;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.ok;
import static standin.backend.Backend.putOpt;
import static standin.backend.Backend.route;
import static standin.backend.Backend.set;
import static standin.backend.Backend.text;

final class PaymentApi {

    private PaymentApi() {
    }

    static void register(List<Route> r, World w) {
        route(r, "POST", "/customer/payment/cards", USER, c -> cards(c));
        route(r, "POST", "/customer/payment/card", USER, c -> addCard(c));
        route(r, "PUT", "/customer/payment/card", USER, c -> updateCard(c));
        route(r, "POST", "/customer/payment/card/remove", USER, c -> removeCard(c));
        route(r, "POST", "/customer/payment/card/validate", USER, c -> usedByAutoReload(c));
        route(r, "GET", "/autoReload/properties", USER, c -> w.seed.path("autoReload").deepCopy());
        route(r, "GET", "/pg/programProperties", USER, c -> programProperties(w));
        route(r, "POST", "/customer/vgiftcard", USER, c -> purchase(c));
        route(r, "POST", "/customer/giftcard/get/reload/rule", USER, c -> getRule(c));
        route(r, "POST", "/customer/giftcard/reload/rule", USER, c -> addRule(c));
        route(r, "PUT", "/customer/giftcard/reload/rule", USER, c -> updateRule(c));
    }

    // ------------------------------------------------------------------ credit cards

    static ObjectNode container(World w, Customer cu) {
        ArrayNode list = arr();
        for (CreditCard cc : cu.creditCards.values()) {
            ObjectNode o = obj();
            o.set("expiration", obj().put("month", cc.month).put("year", cc.year));
            o.put("number", "************" + cc.last4);
            putOpt(o, "type", cc.type);
            putOpt(o, "description", cc.description);
            o.set("billing", cc.billing == null ? obj().set("address", obj()) : cc.billing.deepCopy());
            o.put("id", String.valueOf(cc.id));
            list.add(o);
        }
        int max = w.seed.path("autoReload").path("maxCreditCardPerUser").asInt(3);
        return set(obj(), "creditCards", list).put("addCreditCard", cu.creditCards.size() < max);
    }

    private static Object cards(Call c) {
        return container(c.world, c.customer);
    }

    private static Object addCard(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode card = c.body().path("creditCard");
        String number = text(card, "number");
        number = number == null ? null : number.replaceAll("[\\s-]", "");
        if (!World.luhnValid(number)) {
            throw new ApiError(400, "RVE011", "Credit card type is invalid");
        }
        int month = card.path("expiration").path("month").asInt();
        int year = card.path("expiration").path("year").asInt();
        checkExpiry(month, year);
        String zip = text(card.path("billing").path("address"), "postalCode");
        if (zip == null || !zip.matches("\\d{5}(-\\d{4})?")) {
            throw new ApiError(400, "RVE012", "The zip code is not valid");
        }
        String cvv = text(card.path("security"), "cvv");
        if (cvv != null && !cvv.matches("\\d{3,4}")) {
            throw new ApiError(400, "RVE011", "Credit card type is invalid");
        }
        if (cu.creditCards.size() >= w.seed.path("autoReload").path("maxCreditCardPerUser").asInt(3)) {
            throw new ApiError(400, "VE001", "The maximum number of credit cards is reached");
        }
        CreditCard cc = new CreditCard();
        cc.id = w.nextCreditCardId++;
        cc.last4 = number.substring(number.length() - 4);
        cc.type = text(card, "type");
        if (cc.type == null) {
            cc.type = typeOf(number);
        }
        cc.description = text(card, "description");
        cc.month = month;
        cc.year = year;
        ObjectNode billing = obj();
        putOpt(billing, "name", text(card.path("billing"), "name"));
        ObjectNode address = obj();
        JsonNode a = card.path("billing").path("address");
        for (String k : new String[]{"line1", "line2", "city", "postalCode", "stateCode", "countryCode"}) {
            putOpt(address, k, text(a, k));
        }
        billing.set("address", address);
        cc.billing = billing;
        cc.oneTime = c.body().path("oneTimeCard").asBoolean(false);
        cu.creditCards.put(cc.id, cc);
        return container(w, cu);
    }

    static String typeOf(String number) {
        if (number.startsWith("4")) {
            return "VISA";
        }
        if (number.matches("5[1-5].*|2[2-7].*")) {
            return "MASTERCARD";
        }
        if (number.matches("3[47].*")) {
            return "AMEX";
        }
        if (number.matches("6(011|5).*")) {
            return "DISCOVER";
        }
        throw new ApiError(400, "RVE011", "Credit card type is invalid");
    }

    private static void checkExpiry(int month, int year) {
        if (year < 100) {
            year += 2000;
        }
        LocalDate now = LocalDate.now();
        if (month < 1 || month > 12 || year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) {
            throw new ApiError(400, "RVE001", "Credit Card expiration date is not valid");
        }
    }

    private static CreditCard creditCard(Customer cu, String id) {
        CreditCard cc = id == null || !id.matches("\\d+") ? null : cu.creditCards.get(Long.parseLong(id));
        if (cc == null) {
            throw new ApiError(404, "VE001", "The credit card was not found");
        }
        return cc;
    }

    private static Object updateCard(Call c) {
        JsonNode card = c.body().path("creditCard");
        CreditCard cc = creditCard(c.customer, text(card, "id"));
        if (card.has("expiration")) {
            int month = card.path("expiration").path("month").asInt();
            int year = card.path("expiration").path("year").asInt();
            checkExpiry(month, year);
            cc.month = month;
            cc.year = year;
        }
        if (card.has("description")) {
            cc.description = text(card, "description");
        }
        return container(c.world, c.customer);
    }

    /** Removing a card suspends the auto-reload rules that paid with it. */
    private static Object removeCard(Call c) {
        CreditCard cc = creditCard(c.customer, text(c.body(), "creditCardID"));
        c.customer.creditCards.remove(cc.id);
        for (Card k : c.world.cardsOf(c.customer)) {
            if (k.rule != null && k.rule.creditCardId == cc.id) {
                k.rule.active = false;
            }
        }
        return ok();
    }

    private static Object usedByAutoReload(Call c) {
        CreditCard cc = creditCard(c.customer, text(c.body(), "creditCardID"));
        boolean used = false;
        for (Card k : c.world.cardsOf(c.customer)) {
            used |= k.rule != null && k.rule.active && k.rule.creditCardId == cc.id;
        }
        return obj().put("status", String.valueOf(used));
    }

    private static ObjectNode programProperties(World w) {
        JsonNode p = w.seed.path("autoReload");
        ObjectNode load = obj().put("increment", p.path("loadAmountDailyIncrement").asInt())
                .put("maximum", p.path("loadAmountMax").asInt()).put("minimum", p.path("loadAmountMin").asInt());
        load.set("daily", obj().put("maximum", p.path("loadAmountDailyMax").asInt()));
        load.set("weekly", obj().put("maximum", p.path("loadAmountWeekly").asInt()));
        ObjectNode reloads = obj().put("increment", 1).put("maximum", p.path("reloadsDailyMax").asInt(5)).put("minimum", 1);
        reloads.set("daily", obj().put("maximum", p.path("reloadsDailyMax").asInt(5)));
        reloads.set("weekly", obj().put("maximum", p.path("reloadsWeeklyMax").asInt(20)));
        ObjectNode account = obj();
        account.set("numberOfReloads", reloads);
        account.set("loadAmount", load);
        return set(obj(), "account", account);
    }

    // ------------------------------------------------------------------ reloads and purchases

    private static void requireActiveProfile(Customer cu) {
        if (!"Active".equals(cu.reloadStatus)) {
            throw new ApiError(400, "RVE000", "The customer can not perform this operation because it does not have FDC profile");
        }
    }

    private static BigDecimal amount(String s, String code) {
        try {
            return World.money(s);
        } catch (NumberFormatException e) {
            throw new ApiError(400, code, "Reload amount not valid");
        }
    }

    /** Checks an amount against the program's load limits and the card's balance limit. */
    private static void checkLoad(World w, BigDecimal amount, BigDecimal balance) {
        JsonNode p = w.seed.path("autoReload");
        if (amount.signum() <= 0) {
            throw new ApiError(400, "RVE008", "Reload amount not valid");
        }
        if (amount.compareTo(BigDecimal.valueOf(p.path("loadAmountMin").asInt())) < 0
                || amount.compareTo(BigDecimal.valueOf(p.path("loadAmountMax").asInt())) > 0) {
            throw new ApiError(400, "RVE009", "Reload amount needs to be in the range of program properties");
        }
        if (balance.add(amount).compareTo(BigDecimal.valueOf(p.path("cardBalanceMax").asInt(500))) > 0) {
            throw new ApiError(400, "RVE009", "The card balance would exceed its maximum");
        }
    }

    private static void checkThreshold(World w, BigDecimal threshold, BigDecimal amount) {
        JsonNode p = w.seed.path("autoReload");
        if (threshold.compareTo(BigDecimal.valueOf(p.path("thresholdMin").asInt())) < 0
                || threshold.compareTo(BigDecimal.valueOf(p.path("thresholdMax").asInt())) > 0) {
            throw new ApiError(400, "RVE005", "Reload threshold not valid");
        }
        if (amount.compareTo(threshold) <= 0) {
            throw new ApiError(400, "RVE010", "Reload amount always needs to be greater than the reload threshold");
        }
    }

    /** Charges the saved card and adds the amount to the gift card's balance. */
    static void reload(World w, Card card, CreditCard cc, BigDecimal amount, String what) {
        w.charge(card.owner, cc, amount, what + " of gift card " + card.number);
        card.post(what, amount);
    }

    /** An active rule reloads the card whenever its balance is below the rule's threshold. */
    static void applyRule(World w, Card card) {
        ReloadRule rule = card.rule;
        if (rule == null || !rule.active || card.owner == null) {
            return;
        }
        CreditCard cc = card.owner.creditCards.get(rule.creditCardId);
        if (cc != null && card.balance.compareTo(rule.threshold) < 0) {
            reload(w, card, cc, rule.amount, "Auto Reload");
        }
    }

    static Object purchase(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode b = c.body();
        requireActiveProfile(cu);
        CreditCard cc = creditCard(cu, text(b, "creditCardId", "creditCardID"));
        BigDecimal amount = amount(text(b, "reloadAmount"), "RVE008");
        checkLoad(w, amount, BigDecimal.ZERO);
        boolean auto = b.path("autoReload").asBoolean(false);
        BigDecimal threshold = amount(text(b, "reloadThreshold"), "RVE005");
        if (auto) {
            checkThreshold(w, threshold, amount);
        }
        int virtual = 0;
        List<Card> mine = w.cardsOf(cu);
        for (Card k : mine) {
            virtual += k.virtual ? 1 : 0;
        }
        if (virtual >= w.program().path("giftcardMaxVirtual").asInt(3) || mine.size() >= w.program().path("giftcardMaxTotal").asInt(5)) {
            throw new ApiError(400, "GE009", "Maximum number of linked giftcards reached");
        }
        Card card = new Card();
        card.id = String.valueOf(w.nextCardId++);
        card.number = w.newCardNumber();
        card.virtual = true;
        card.balance = BigDecimal.ZERO.setScale(2);
        card.owner = cu;
        card.sortOrder = mine.isEmpty() ? 0 : mine.get(mine.size() - 1).sortOrder + 1;
        card.customThreshold = cu.defaultThreshold;
        w.cards.put(card.id, card);
        w.charge(cu, cc, amount, "Purchase of virtual gift card " + card.number);
        card.post("Activation", amount);
        if (auto) {
            ReloadRule rule = new ReloadRule();
            rule.id = String.valueOf(w.nextRuleId++);
            rule.amount = amount;
            rule.threshold = threshold;
            rule.creditCardId = cc.id;
            rule.active = true;
            card.rule = rule;
        }
        return obj().put("giftCardID", card.id).put("balance", card.balance.floatValue());
    }

    private static Card ruleCard(Call c) {
        JsonNode b = c.body();
        String id = text(b, "giftCardID");
        if (id == null) {
            id = text(b, "fdcGiftCardID");
        }
        return c.world.cardOf(c.customer, id);
    }

    private static Object getRule(Call c) {
        Card card = ruleCard(c);
        ObjectNode o = obj().put("customerID", String.valueOf(c.customer.id)).put("giftCardID", card.id).put("fdcGiftCardID", card.id);
        if (card.rule != null) {
            o.put("fdcReloadRuleID", card.rule.id);
            o.set("reloadRule", CardApi.ruleJson(card));
        }
        return o;
    }

    /**
     * A zero threshold is a reload now; any other threshold sets up auto-reload, active unless the
     * body's autoReload is false.
     */
    private static Object addRule(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        requireActiveProfile(cu);
        Card card = ruleCard(c);
        JsonNode rule = c.body().path("reloadRule");
        CreditCard cc = creditCard(cu, text(rule, "creditCardID"));
        BigDecimal amount = amount(text(rule, "reloadAmount"), "RVE008");
        BigDecimal threshold = amount(text(rule, "reloadThreshold"), "RVE005");
        if (threshold.signum() == 0) {
            checkLoad(w, amount, card.balance);
            reload(w, card, cc, amount, "Reload");
            card.reloadedOnce = true;
            return ok();
        }
        checkLoad(w, amount, BigDecimal.ZERO);
        checkThreshold(w, threshold, amount);
        ReloadRule r = card.rule != null ? card.rule : new ReloadRule();
        if (r.id == null) {
            r.id = String.valueOf(w.nextRuleId++);
        }
        r.amount = amount;
        r.threshold = threshold;
        r.creditCardId = cc.id;
        r.active = rule.path("autoReload").asBoolean(true);
        card.rule = r;
        applyRule(w, card);
        return ok();
    }

    /** Suspends the rule (reloadStatus SUSPENDED) or turns it back on with the body's values. */
    private static Object updateRule(Call c) {
        World w = c.world;
        Card card = ruleCard(c);
        if (card.rule == null) {
            throw new ApiError(404, "GR404", "The giftcard reload was not found");
        }
        JsonNode rule = c.body().path("reloadRule");
        String status = text(rule, "reloadStatus");
        if ("SUSPENDED".equalsIgnoreCase(status)) {
            card.rule.active = false;
            return ok();
        }
        requireActiveProfile(c.customer);
        CreditCard cc = text(rule, "creditCardID") == null ? c.customer.creditCards.get(card.rule.creditCardId)
                : creditCard(c.customer, text(rule, "creditCardID"));
        if (cc == null) {
            throw new ApiError(404, "VE001", "The credit card was not found");
        }
        BigDecimal amount = text(rule, "reloadAmount") == null ? card.rule.amount : amount(text(rule, "reloadAmount"), "RVE008");
        BigDecimal threshold = text(rule, "reloadThreshold") == null ? card.rule.threshold : amount(text(rule, "reloadThreshold"), "RVE005");
        checkLoad(w, amount, BigDecimal.ZERO);
        checkThreshold(w, threshold, amount);
        card.rule.amount = amount;
        card.rule.threshold = threshold;
        card.rule.creditCardId = cc.id;
        card.rule.active = true;
        applyRule(w, card);
        return ok();
    }
}
