// Local stand-in for the app's backend: the in-memory state behind every call, filled from the
// seed file and then only by the calls themselves.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.backend.Backend.Access;
import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;

public final class World {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).withZone(ZoneOffset.UTC);
    static final long DAY = 24L * 3600 * 1000;
    static final long REFRESH_LIFETIME = 30 * DAY;
    static final int LOCKOUT_ATTEMPTS = 5;
    static final long LOCKOUT_MILLIS = 3600L * 1000;

    final ObjectNode seed;
    final long tokenSeconds;
    final SecureRandom random = new SecureRandom();
    String baseUrl = "http://127.0.0.1:" + Backend.DEFAULT_PORT;
    final long startedAt = System.currentTimeMillis();

    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
    final Map<Long, Customer> customers = new LinkedHashMap<Long, Customer>();
    final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    final Map<String, JsonNode> stores = new LinkedHashMap<String, JsonNode>();
    final Map<String, String[]> resetTokens = new LinkedHashMap<String, String[]>();
    final Map<String, Long> questionTokens = new LinkedHashMap<String, Long>();
    final Map<String, Set<Integer>> promotionsShown = new LinkedHashMap<String, Set<Integer>>();
    final List<Mail> outbox = new ArrayList<Mail>();
    final List<Charge> charges = new ArrayList<Charge>();
    final List<JsonNode> analytics = new ArrayList<JsonNode>();
    final List<JsonNode> feedback = new ArrayList<JsonNode>();
    final Menu menu;

    long nextDeviceId = 5001;
    long nextCustomerId = 100001;
    long nextCardId = 7001;
    long nextOrderId = 90001;
    long nextLineId = 1;
    long nextMessageId = 1;
    long nextRewardId = 3001;
    long nextFavoriteId = 1;
    long nextCreditCardId = 401;
    long nextRuleId = 801;
    long nextTransactionId = 600001;

    World(ObjectNode seed, long tokenSeconds) {
        this.seed = seed;
        this.tokenSeconds = tokenSeconds;
        for (JsonNode s : seed.path("stores")) {
            stores.put(s.path("storeNumber").asText(), s);
        }
        for (JsonNode c : seed.path("giftCards")) {
            Card card = new Card();
            card.id = String.valueOf(nextCardId++);
            card.number = c.path("number").asText();
            card.pin = c.path("pin").asText();
            card.balance = money(c.path("balance").asText("0"));
            card.asOf = startedAt;
            for (JsonNode t : c.path("history")) {
                CardTx tx = new CardTx();
                tx.type = t.path("type").asText();
                tx.amount = money(t.path("amount").asText("0"));
                tx.time = startedAt - t.path("daysAgo").asLong() * DAY;
                card.transactions.add(tx);
            }
            cards.put(card.id, card);
        }
        menu = new Menu(seed.path("menu"));
    }

    static ObjectNode loadSeed() {
        String file = System.getProperty("backend.seed");
        try {
            InputStream in = file != null ? new FileInputStream(file) : Backend.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path next to " + Backend.class.getName());
            }
            try {
                return (ObjectNode) Backend.MAPPER.readTree(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed file could not be read", e);
        }
    }

    JsonNode program() {
        return seed.path("program");
    }

    // ------------------------------------------------------------------ tokens

    void authorize(Call call, Access access) {
        String auth = call.header("Authorization");
        String token = null;
        if (auth != null) {
            String t = auth.trim();
            int sp = t.lastIndexOf(' ');
            token = sp >= 0 ? t.substring(sp + 1) : t;
        }
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt <= System.currentTimeMillis()) {
            s = null;
            if (access != Access.OPEN) {
                throw new ApiError(401, "SE4007", "The token was not valid");
            }
        }
        call.session = s;
        if (s != null && s.customer != null && !s.customer.deleted) {
            call.customer = s.customer;
        }
        if (access == Access.OPEN) {
            return;
        }
        if (s == null) {
            throw new ApiError(401, "SE401", "Unauthorized");
        }
        if (access == Access.USER && call.customer == null) {
            throw new ApiError(401, "SE401", "Unauthorized");
        }
    }

    String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    Session newSession(Customer customer, long deviceId) {
        Session s = new Session();
        s.token = newToken();
        s.refresh = newToken();
        s.customer = customer;
        s.deviceId = deviceId;
        s.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000;
        s.refreshExpiresAt = System.currentTimeMillis() + REFRESH_LIFETIME;
        sessions.put(s.token, s);
        return s;
    }

    Session byRefresh(String refresh) {
        if (refresh == null) {
            return null;
        }
        for (Session s : sessions.values()) {
            if (refresh.equals(s.refresh)) {
                return s;
            }
        }
        return null;
    }

    void endSessions(Customer c) {
        Iterator<Session> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next().customer == c) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ lookups

    Customer customerByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Customer c : customers.values()) {
            if (!c.deleted && (login.equalsIgnoreCase(c.userName) || login.equalsIgnoreCase(c.email))) {
                return c;
            }
        }
        return null;
    }

    JsonNode store(String number) {
        if (number == null) {
            return null;
        }
        JsonNode s = stores.get(number);
        if (s == null) {
            String trimmed = number.replaceFirst("^0+", "");
            for (Map.Entry<String, JsonNode> e : stores.entrySet()) {
                if (e.getKey().replaceFirst("^0+", "").equals(trimmed)) {
                    return e.getValue();
                }
            }
        }
        return s;
    }

    JsonNode requireStore(String number) {
        JsonNode s = store(number);
        if (s == null) {
            throw new ApiError(404, "ST404", "the store was not found.");
        }
        return s;
    }

    Card cardOf(Customer c, String id) {
        Card card = id == null ? null : cards.get(id);
        if (card == null) {
            for (Card k : cards.values()) {
                if (k.number.equals(id) && k.owner == c) {
                    card = k;
                }
            }
        }
        if (card == null || card.owner != c) {
            throw new ApiError(404, "GE404", "The giftcard was not found");
        }
        return card;
    }

    List<Card> cardsOf(Customer c) {
        List<Card> list = new ArrayList<Card>();
        for (Card k : cards.values()) {
            if (k.owner == c) {
                list.add(k);
            }
        }
        list.sort((a, b) -> Integer.compare(a.sortOrder, b.sortOrder));
        return list;
    }

    // ------------------------------------------------------------------ events

    Mail mail(String to, String subject, String body, String link, String code) {
        Mail m = new Mail();
        m.to = to;
        m.subject = subject;
        m.body = body;
        m.link = link;
        m.code = code;
        m.sentAt = System.currentTimeMillis();
        outbox.add(m);
        return m;
    }

    void message(Customer c, String type, String description, String contentId, String contentType) {
        Message m = new Message();
        m.id = String.valueOf(nextMessageId++);
        m.type = type;
        m.description = description;
        m.contentId = contentId;
        m.contentType = contentType;
        m.received = System.currentTimeMillis();
        c.messages.add(0, m);
    }

    /** Grants a reward holding every offer of the program and tells the customer. */
    Reward grantReward(Customer c, String why) {
        Reward r = new Reward();
        r.id = String.valueOf(nextRewardId++);
        r.granted = System.currentTimeMillis();
        r.expiresAt = r.granted + program().path("rewardValidDays").asLong(30) * DAY;
        r.status = "Offered";
        for (JsonNode o : seed.path("offers")) {
            r.offers.add(o.path("code").asText());
        }
        c.rewards.add(0, r);
        // Message type "1" is a reward notice, as the app's inbox reads it.
        message(c, "1", why, r.id, "reward");
        return r;
    }

    /** Adds spend to the customer's progress and grants a reward for each threshold crossed. */
    void addSpend(Customer c, BigDecimal amount) {
        BigDecimal threshold = money(program().path("spendThreshold").asText("25.00"));
        c.lifetimeSpend = c.lifetimeSpend.add(amount);
        c.spendTowardsReward = c.spendTowardsReward.add(amount);
        while (threshold.signum() > 0 && c.spendTowardsReward.compareTo(threshold) >= 0) {
            c.spendTowardsReward = c.spendTowardsReward.subtract(threshold);
            grantReward(c, "You earned a reward for reaching " + threshold.toPlainString() + " in purchases.");
        }
    }

    void charge(Customer c, CreditCard cc, BigDecimal amount, String purpose) {
        Charge ch = new Charge();
        ch.customerId = c.id;
        ch.creditCardId = cc.id;
        ch.cardEnding = cc.last4;
        ch.amount = amount;
        ch.purpose = purpose;
        ch.time = System.currentTimeMillis();
        charges.add(ch);
    }

    // ------------------------------------------------------------------ value helpers

    static BigDecimal money(String s) {
        if (s == null || s.trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        return new BigDecimal(s.trim().replace("$", "").replace(",", "")).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal money(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
    }

    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    static String hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            byte[] d = md.digest(password.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 10000; i++) {
                md.reset();
                md.update(salt);
                d = md.digest(d);
            }
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(Customer c, String password) {
        c.salt = new byte[16];
        random.nextBytes(c.salt);
        c.passwordHash = hash(c.salt, password);
    }

    static boolean checkPassword(Customer c, String password) {
        return password != null && c.passwordHash != null && c.passwordHash.equals(hash(c.salt, password));
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A new card number from the program's prefix with a Luhn check digit. */
    String newCardNumber() {
        String body = program().path("virtualCardPrefix").asText("6006");
        while (true) {
            String partial = body + digits(15 - body.length());
            String number = partial + luhnDigit(partial);
            boolean used = false;
            for (Card k : cards.values()) {
                used |= k.number.equals(number);
            }
            if (!used) {
                return number;
            }
        }
    }

    static int luhnDigit(String partial) {
        int sum = 0;
        boolean dbl = true;
        for (int i = partial.length() - 1; i >= 0; i--) {
            int d = partial.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return (10 - sum % 10) % 10;
    }

    static boolean luhnValid(String number) {
        return number != null && number.matches("\\d{12,19}")
                && luhnDigit(number.substring(0, number.length() - 1)) == number.charAt(number.length() - 1) - '0';
    }

    // ------------------------------------------------------------------ entities

    static final class Session {
        String token;
        String refresh;
        Customer customer;
        long deviceId;
        long expiresAt;
        long refreshExpiresAt;
    }

    static final class Device {
        long id;
        String pushToken;
        String userString;
        String hardwareType;
        String deviceType;
        Long customerId;
        long lastUpdated;
    }

    static final class Customer {
        long id;
        String userName;
        String email;
        byte[] salt;
        String passwordHash;
        /** The profile fields as the app sent them (names, birthday, gender and the like). */
        ObjectNode profile = Backend.obj();
        ArrayNode preferences = Backend.arr();
        List<String[]> securityQuestions = new ArrayList<String[]>();
        boolean verified;
        String verificationCode;
        boolean deleted;
        int failedLogins;
        long lockedUntil;
        long sessionDevice;
        String reloadStatus = "";
        ObjectNode fdcProfile;
        String activationCode;
        String lastStore;
        Set<String> lookedUpCards = new HashSet<String>();
        List<Message> messages = new ArrayList<Message>();
        List<Reward> rewards = new ArrayList<Reward>();
        List<LoyaltyTx> loyalty = new ArrayList<LoyaltyTx>();
        BigDecimal lifetimeSpend = BigDecimal.ZERO.setScale(2);
        BigDecimal spendTowardsReward = BigDecimal.ZERO.setScale(2);
        long progressUpdated = System.currentTimeMillis();
        Map<Long, CreditCard> creditCards = new LinkedHashMap<Long, CreditCard>();
        Map<String, FavoriteStore> favoriteStores = new LinkedHashMap<String, FavoriteStore>();
        Map<Long, FavoriteItem> favoriteItems = new LinkedHashMap<Long, FavoriteItem>();
        Map<Long, Boolean> sweepstakes = new LinkedHashMap<Long, Boolean>();
        Map<Long, Integer> sweepstakesEntries = new LinkedHashMap<Long, Integer>();
        Integer reviewChoice;
        int defaultThreshold;
    }

    static final class Card {
        String id;
        String number;
        String pin;
        BigDecimal balance;
        long asOf;
        boolean virtual;
        Customer owner;
        String alias;
        int sortOrder;
        int customThreshold;
        ReloadRule rule;
        boolean reloadedOnce;
        Integer takeoverOption;
        List<CardTx> transactions = new ArrayList<CardTx>();

        void post(String type, BigDecimal amount) {
            balance = balance.add(amount);
            asOf = System.currentTimeMillis();
            CardTx t = new CardTx();
            t.type = type;
            t.amount = amount;
            t.time = asOf;
            transactions.add(0, t);
        }
    }

    static final class CardTx {
        String type;
        BigDecimal amount;
        long time;
    }

    static final class ReloadRule {
        String id;
        BigDecimal amount;
        BigDecimal threshold;
        long creditCardId;
        boolean active;
    }

    static final class CreditCard {
        long id;
        String last4;
        String type;
        String description;
        int month;
        int year;
        JsonNode billing;
        boolean oneTime;
    }

    static final class FavoriteStore {
        String id;
        String storeNumber;
        String alias;
        String type;
    }

    static final class FavoriteItem {
        long id;
        long menuItemId;
        String alias;
        List<Long> condiments = new ArrayList<Long>();
        String storeNumber;
    }

    static final class Message {
        String id;
        String type;
        String description;
        String contentId;
        String contentType;
        String status = "UNREAD";
        long received;
    }

    static final class Reward {
        String id;
        long granted;
        long expiresAt;
        String status;
        List<String> offers = new ArrayList<String>();
        String selectedOffer;
        String activationTime;

        String offerId(String code) {
            return id + "-" + code;
        }

        String effectiveStatus() {
            if (!"Redeemed".equals(status) && expiresAt < System.currentTimeMillis()) {
                return "Expired";
            }
            return status;
        }
    }

    static final class LoyaltyTx {
        String purchaseId;
        long time;
        String storeNumber;
        BigDecimal amount;
        BigDecimal rewardsAmount;
        BigDecimal tax;
        String cardId;
        Order order;
    }

    static final class Order {
        long id;
        Customer customer;
        String status;
        String storeNumber;
        Long menuId;
        long created;
        Long submitted;
        String transactionId;
        String failureMessage;
        List<ObjectNode> lines = new ArrayList<ObjectNode>();
    }

    /** A mail the backend would have sent. */
    public static final class Mail {
        public String to;
        public String subject;
        public String body;
        public String link;
        public String code;
        public long sentAt;

        @Override
        public String toString() {
            return "to=" + to + " subject=" + subject + (link != null ? " link=" + link : "") + (code != null ? " code=" + code : "");
        }
    }

    /** A payment the payment gateway recorded; no card network is reached. */
    public static final class Charge {
        public long customerId;
        public long creditCardId;
        public String cardEnding;
        public BigDecimal amount;
        public String purpose;
        public long time;

        @Override
        public String toString() {
            return purpose + " " + amount + " on card ending " + cardEnding;
        }
    }
}
