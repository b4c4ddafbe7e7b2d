// Local stand-in for the app's backend: gateway calls for rewards (progress, rewards list, offer
// details and options, activation, pay-slip rewards) and loyalty purchase history with receipts.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Route;
import standin.backend.World.Customer;
import standin.backend.World.LoyaltyTx;
import standin.backend.World.Reward;

import static standin.backend.Backend.Access.USER;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.putOpt;
import static standin.backend.Backend.route;
import static standin.backend.Backend.text;

final class RewardApi {

    private RewardApi() {
    }

    static void register(List<Route> r, World w) {
        route(r, "GET", "/customerAccount/loyalty/rewards", USER, c -> rewards(c));
        route(r, "GET", "/customerAccount/loyalty/rewards/payslip", USER, c -> payslip(c));
        route(r, "POST", "/customerAccount/loyalty/offers", USER, c -> offerDetails(c));
        route(r, "GET", "/customerAccount/{customerID}/loyalty/reward/{rewardID}", USER, c -> options(c));
        route(r, "GET", "/customerAccount/loyalty/reward/progress", USER, c -> progress(c));
        route(r, "PUT", "/customerAccount/loyalty/offer/activate", USER, c -> activate(c));
        route(r, "GET", "/customerAccount/loyalty/transactions", USER, c -> transactions(c));
        route(r, "GET", "/customerAccount/loyalty/transaction", USER, c -> receipt(c));
    }

    static JsonNode offerSeed(World w, String code) {
        for (JsonNode o : w.seed.path("offers")) {
            if (o.path("code").asText().equals(code)) {
                return o;
            }
        }
        return null;
    }

    private static String image(Call c, JsonNode offer) {
        return c.base() + "/images/offers/" + offer.path("image").asText() + ".png";
    }

    /** The status of one offer of a reward: the chosen offer carries the reward's status. */
    private static String offerStatus(Reward r, String code) {
        String s = r.effectiveStatus();
        if ("Offered".equals(s) || "Expired".equals(s)) {
            return s;
        }
        return code.equals(r.selectedOffer) ? s : "NotSelected";
    }

    static ObjectNode offerModel(Call c, Reward r, String code) {
        JsonNode seed = offerSeed(c.world, code);
        ObjectNode o = obj();
        o.set("additionalContent", obj().put("line1", seed.path("line1").asText(""))
                .put("line2", seed.path("line2").asText("")).put("other", ""));
        o.put("articleUPC", seed.path("upc").asText());
        o.put("diclaimer", seed.path("disclaimer").asText(""));
        o.put("expirationDate", World.iso(r.expiresAt));
        o.put("imageName", seed.path("image").asText());
        o.put("imageUrl", image(c, seed));
        // Always present, null until the offer is activated: the app's offer model takes its
        // activation time only through this key, and its offline store needs one for every offer.
        o.put("offerActivationTime", code.equals(r.selectedOffer) ? r.activationTime : null);
        o.put("offerArticleNumber", seed.path("articleNumber").asText());
        o.put("offerStatus", offerStatus(r, code));
        o.put("retailNumber", seed.path("articleNumber").asText());
        o.put("retailValue", seed.path("retailValue").asText());
        o.put("rewardDate", World.iso(r.granted));
        o.put("rewardDescription", seed.path("description").asText());
        o.put("rewardID", r.id);
        o.put("rewardOfferID", r.offerId(code));
        o.put("thumbnailUrl", image(c, seed));
        return o;
    }

    private static ObjectNode rewardTransaction(Call c, Reward r) {
        String code = r.selectedOffer != null ? r.selectedOffer : r.offers.get(0);
        JsonNode seed = offerSeed(c.world, code);
        ObjectNode o = obj();
        o.put("expirationDate", World.iso(r.expiresAt));
        putOpt(o, "offerActivationTime", r.activationTime);
        o.put("offerArticleNumber", seed.path("articleNumber").asText());
        o.put("offerStatus", r.effectiveStatus());
        o.put("rewardDate", World.iso(r.granted));
        o.put("rewardDescription", r.selectedOffer != null ? seed.path("description").asText()
                : c.world.program().path("rewardDescription").asText("Reward"));
        o.put("rewardID", r.id);
        o.put("rewardOfferID", r.offerId(code));
        o.put("thumbnailUrl", image(c, seed));
        o.put("upc", seed.path("upc").asText());
        return o;
    }

    private static Object rewards(Call c) {
        Customer cu = c.customer;
        int page = Math.max(1, AccountApi.parseInt(c.query("pageNum"), 1));
        int size = 20;
        ArrayNode list = arr();
        for (int i = (page - 1) * size; i < Math.min(cu.rewards.size(), page * size); i++) {
            list.add(rewardTransaction(c, cu.rewards.get(i)));
        }
        ObjectNode o = obj().put("currentPage", page).put("lastUpdated", World.iso(cu.progressUpdated))
                .put("rewardSpendID", String.valueOf(cu.id));
        AccountApi.progress(c.world, cu, o);
        o.set("rewards", list);
        o.put("totalPages", Math.max(1, (cu.rewards.size() + size - 1) / size));
        return o;
    }

    private static Object progress(Call c) {
        Customer cu = c.customer;
        ObjectNode o = obj().put("rewardSpendID", String.valueOf(cu.id)).put("lastUpdated", World.iso(cu.progressUpdated));
        AccountApi.progress(c.world, cu, o);
        int open = 0;
        for (Reward r : cu.rewards) {
            String s = r.effectiveStatus();
            open += "Offered".equals(s) || "Selected".equals(s) ? 1 : 0;
        }
        return o.put("rewardsToRedeem", open);
    }

    /** The rewards that can be redeemed at the register, each with its offers. */
    private static Object payslip(Call c) {
        Customer cu = c.customer;
        ArrayNode list = arr();
        for (Reward r : cu.rewards) {
            String s = r.effectiveStatus();
            if (!"Offered".equals(s) && !"Selected".equals(s)) {
                continue;
            }
            ObjectNode container = obj().put("lastUpdated", World.iso(cu.progressUpdated))
                    .put("rewardID", r.id).put("rewardSpendID", String.valueOf(cu.id));
            AccountApi.progress(c.world, cu, container);
            ArrayNode offers = arr();
            for (String code : r.offers) {
                offers.add(offerModel(c, r, code));
            }
            container.set("offers", offers);
            container.put("totalpages", 1);
            list.add(container);
        }
        return obj().set("rewards", list);
    }

    private static Object[] findOffer(Customer cu, String rewardOfferId) {
        if (rewardOfferId != null) {
            for (Reward r : cu.rewards) {
                for (String code : r.offers) {
                    if (r.offerId(code).equals(rewardOfferId)) {
                        return new Object[]{r, code};
                    }
                }
            }
        }
        throw new ApiError(404, "RO404", "The reward offer was not found");
    }

    private static Object offerDetails(Call c) {
        ArrayNode list = arr();
        for (JsonNode item : c.body().path("rewardOfferIDs")) {
            Object[] found = findOffer(c.customer, text(item, "rewardOfferID"));
            list.add(offerModel(c, (Reward) found[0], (String) found[1]));
        }
        return obj().set("rewardOffers", list);
    }

    private static Reward reward(Customer cu, String id) {
        for (Reward r : cu.rewards) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        throw new ApiError(404, "RO404", "The reward offer was not found");
    }

    private static Object options(Call c) {
        Reward r = reward(c.customer, c.var("rewardID"));
        ArrayNode list = arr();
        for (String code : r.offers) {
            list.add(offerModel(c, r, code));
        }
        return obj().set("rewards", list);
    }

    /**
     * Selects or redeems one offer of a reward. A reward is used once: after it is redeemed only
     * the same offer can be activated again, which changes nothing.
     */
    private static Object activate(Call c) {
        Customer cu = c.customer;
        JsonNode b = c.body();
        Object[] found = findOffer(cu, text(b, "rewardOfferID"));
        Reward r = (Reward) found[0];
        String code = (String) found[1];
        String rewardId = text(b, "rewardID");
        if (rewardId != null && !rewardId.equals(r.id)) {
            throw new ApiError(400, "VE022", "The reward id is not valid");
        }
        String wanted = text(b, "offerStatus");
        String status = wanted != null && wanted.equalsIgnoreCase("selected") ? "Selected" : "Redeemed";
        String current = r.effectiveStatus();
        if ("Expired".equals(current)) {
            throw new ApiError(400, "VE022", "The reward has expired");
        }
        if ("Redeemed".equals(current)) {
            if (!code.equals(r.selectedOffer)) {
                throw new ApiError(400, "VE022", "The reward was already redeemed");
            }
        } else {
            r.selectedOffer = code;
            r.status = status;
            if ("Redeemed".equals(status)) {
                String time = text(b, "offerActivationTime");
                r.activationTime = time != null && validIso(time) ? time : World.iso(System.currentTimeMillis());
            }
            cu.progressUpdated = System.currentTimeMillis();
        }
        return obj().put("giftCardsForPay", !c.world.cardsOf(cu).isEmpty()).put("status", r.status);
    }

    private static boolean validIso(String s) {
        try {
            java.time.OffsetDateTime.parse(s);
            return true;
        } catch (RuntimeException e) {
            try {
                java.time.OffsetDateTime.parse(s, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
                return true;
            } catch (RuntimeException e2) {
                return false;
            }
        }
    }

    // ------------------------------------------------------------------ purchase history

    private static Object transactions(Call c) {
        Customer cu = c.customer;
        String filterType = c.query("filterType");
        String filterValue = c.query("filterValue");
        boolean qualifying = "true".equalsIgnoreCase(c.query("qualifyingTransactions"));
        long now = System.currentTimeMillis();
        List<LoyaltyTx> list = new ArrayList<LoyaltyTx>();
        for (LoyaltyTx t : cu.loyalty) {
            if (qualifying && t.rewardsAmount.signum() <= 0) {
                continue;
            }
            if ("dateRange".equals(filterType) && filterValue != null) {
                long days = "last30Days".equals(filterValue) ? 30 : "last6Months".equals(filterValue) ? 183
                        : "lastYear".equals(filterValue) ? 365 : -1;
                if (days > 0 && t.time < now - days * World.DAY) {
                    continue;
                }
            } else if ("giftCard".equals(filterType) && filterValue != null && !filterValue.equals(t.cardId)) {
                continue;
            } else if ("store".equals(filterType) && filterValue != null
                    && !filterValue.replaceFirst("^0+", "").equals(t.storeNumber.replaceFirst("^0+", ""))) {
                continue;
            }
            list.add(t);
        }
        if ("store".equals(c.query("sortType"))) {
            list.sort((a, b) -> a.storeNumber.equals(b.storeNumber) ? Long.compare(b.time, a.time) : a.storeNumber.compareTo(b.storeNumber));
        } else {
            list.sort((a, b) -> Long.compare(b.time, a.time));
        }
        int page = Math.max(1, AccountApi.parseInt(c.query("pageNum"), 1));
        int size = 20;
        ArrayNode out = arr();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            LoyaltyTx t = list.get(i);
            JsonNode store = c.world.store(t.storeNumber);
            out.add(obj().put("transactionAmount", t.amount.toPlainString()).put("transactionDate", World.iso(t.time))
                    .put("transactionLocation", store == null ? t.storeNumber : store.path("addressLine1").asText() + ", " + store.path("city").asText())
                    .put("transactionPurchaseID", t.purchaseId).put("transactionRewardsAmount", t.rewardsAmount.toPlainString())
                    .put("transactionType", "SaleEvent"));
        }
        return obj().put("currentPage", page).put("totalPages", Math.max(1, (list.size() + size - 1) / size)).set("transactions", out);
    }

    private static Object receipt(Call c) {
        String id = c.query("transactionPurchaseID");
        for (LoyaltyTx t : c.customer.loyalty) {
            if (t.purchaseId.equals(id)) {
                return OrderApi.receipt(c.world, t);
            }
        }
        throw new ApiError(404, "PO404", "The postransaction was not found");
    }
}
