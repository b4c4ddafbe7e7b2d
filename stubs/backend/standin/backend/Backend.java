// Local stand-in for the app's backend: one HTTP server on 127.0.0.1 that answers the gateway,
// payment gateway, ordering and geocoder calls, keeping all state in memory.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. Paths are mounted under the prefixes the app's string resources give: the gateway
 * under {@link #GATEWAY}, the payment gateway under {@link #PAYMENT}; the geocoder, place
 * autocomplete, analytics, web pages and the store register sit at the root.
 *
 * It speaks plain HTTP/1.1 itself rather than through the JDK's server, because the app sends a
 * header whose name has a space in it ("Content Type:"), which the JDK's server refuses.
 *
 * Settings (system properties): backend.port (default 18080), backend.tokenSeconds (lifetime of
 * access tokens, default 3600), backend.seed (a seed file to load instead of the bundled seed.json).
 */
public final class Backend {

    public static final String GATEWAY = "/mg/v1";
    public static final String PAYMENT = "/pg/v1";
    public static final int DEFAULT_PORT = 18080;

    static final ObjectMapper MAPPER = new ObjectMapper();
    static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final int IDLE_MILLIS = 30000;

    private final ServerSocket socket;
    private final ExecutorService executor;
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final World world;
    private final Map<String, List<Route>> mounts = new LinkedHashMap<String, List<Route>>();
    private volatile boolean running = true;

    private Backend(int port) throws IOException {
        world = new World(World.loadSeed(), Long.getLong("backend.tokenSeconds", 3600L));
        List<Route> gateway = new ArrayList<Route>();
        List<Route> payment = new ArrayList<Route>();
        List<Route> root = new ArrayList<Route>();
        AccountApi.register(gateway, world);
        CardApi.register(gateway, world);
        RewardApi.register(gateway, world);
        StoreApi.register(gateway, world);
        OrderApi.register(gateway, world);
        PaymentApi.register(payment, world);
        WebApi.register(root, world);
        mounts.put(GATEWAY, gateway);
        mounts.put(PAYMENT, payment);
        mounts.put("", root);

        // Reused at once, though the last run's closed connections still wait out their time.
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        world.baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        executor.execute(this::accept);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not listen on port " + port, e);
        }
    }

    /** Starts on the port the backend.port setting gives. */
    public static Backend start() {
        return start(Integer.getInteger("backend.port", DEFAULT_PORT));
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        executor.shutdownNow();
        try {
            // the port is free only once the thread blocked in accept() has left it
            executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Mail the backend would have sent (verification links, activation codes, reset links). */
    public List<World.Mail> outbox() {
        synchronized (world) {
            return new ArrayList<World.Mail>(world.outbox);
        }
    }

    /** A verified account, as registration and the emailed link make it: for tests that begin signed up. */
    public void createAccount(String email, String password, String firstName, String lastName) {
        synchronized (world) {
            ObjectNode body = obj().put("password", password).put("firstName", firstName).put("lastName", lastName);
            AccountApi.newCustomer(world, email, email, body).verified = true;
        }
    }

    /** What the analytics client posted. */
    public List<JsonNode> analytics() {
        synchronized (world) {
            return new ArrayList<JsonNode>(world.analytics);
        }
    }

    /** Payments the payment gateway recorded. */
    public List<World.Charge> charges() {
        synchronized (world) {
            return new ArrayList<World.Charge>(world.charges);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        Backend backend = start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + backend.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void accept() {
        while (running) {
            try {
                Socket s = socket.accept();
                open.add(s);
                executor.execute(() -> connection(s));
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Serves the requests of one connection until the client closes it or goes idle. */
    private void connection(Socket s) {
        try {
            s.setSoTimeout(IDLE_MILLIS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                String requestLine = line(in);
                if (requestLine == null) {
                    break;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    write(out, new ApiError(400, "VE001", "Bad request line").reply(), false, true);
                    break;
                }
                Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
                String h;
                while ((h = line(in)) != null && !h.isEmpty()) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        String name = h.substring(0, colon).trim();
                        List<String> values = headers.get(name);
                        if (values == null) {
                            values = new ArrayList<String>();
                            headers.put(name, values);
                        }
                        values.add(h.substring(colon + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(first(headers, "Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = body(in, headers);
                boolean close = "close".equalsIgnoreCase(first(headers, "Connection")) || parts[2].equals("HTTP/1.0");
                Reply reply = handle(parts[0].toUpperCase(Locale.US), parts[1], headers, body);
                write(out, reply, "HEAD".equalsIgnoreCase(parts[0]), close);
                if (close) {
                    break;
                }
            }
        } catch (SocketTimeoutException | SocketException | EOFException e) {
            // the client went away or stayed idle
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** One CRLF- or LF-ended line, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] body(InputStream in, Map<String, List<String>> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(first(headers, "Transfer-Encoding"))) {
            while (true) {
                String size = line(in);
                if (size == null) {
                    throw new EOFException();
                }
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = line(in)) != null && !trailer.isEmpty()) {
                        // trailers are not used
                    }
                    break;
                }
                copy(in, out, n);
                line(in);
            }
        } else {
            String length = first(headers, "Content-Length");
            if (length != null) {
                copy(in, out, Integer.parseInt(length.trim()));
            }
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[4096];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void write(OutputStream out, Reply reply, boolean head, boolean close) throws IOException {
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        boolean noBody = reply.status == 204 || reply.status == 304;
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
        if (reply.contentType != null && !noBody) {
            sb.append("Content-Type: ").append(reply.contentType).append("\r\n");
        }
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        if (!noBody) {
            sb.append("Content-Length: ").append(body.length).append("\r\n");
        }
        sb.append(close ? "Connection: close\r\n" : "Connection: keep-alive\r\n");
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!noBody && !head) {
            out.write(body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 500: return "Internal Server Error";
            case 503: return "Service Unavailable";
            default: return "Status";
        }
    }

    // ------------------------------------------------------------------ dispatch

    private Reply handle(String method, String target, Map<String, List<String>> headers, byte[] body) {
        try {
            return dispatch(method, target, headers, body);
        } catch (ApiError e) {
            return e.reply();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ApiError(500, "IE5001", "Internal error processing the request: " + e).reply();
        }
    }

    private Reply dispatch(String method, String target, Map<String, List<String>> headers, byte[] raw) {
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        String rawQuery = q < 0 ? null : target.substring(q + 1);
        if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) {
            int slash = rawPath.indexOf('/', rawPath.indexOf("//") + 2);
            rawPath = slash < 0 ? "/" : rawPath.substring(slash);
        }

        String mount = "";
        String rest = rawPath;
        for (String prefix : mounts.keySet()) {
            if (prefix.length() > 0 && (rawPath.equals(prefix) || rawPath.startsWith(prefix + "/"))) {
                mount = prefix;
                rest = rawPath.substring(prefix.length());
                break;
            }
        }
        String[] parts = split(rest);
        Call call = new Call(world, method, rawPath, headers, parseQuery(rawQuery), raw);

        boolean pathKnown = false;
        for (Route route : mounts.get(mount)) {
            Map<String, String> vars = route.match(parts);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method) && !(method.equals("HEAD") && route.method.equals("GET"))) {
                continue;
            }
            call.vars = vars;
            synchronized (world) {
                world.authorize(call, route.access);
                Object result = route.handler.handle(call);
                return toReply(result);
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "IE4050", method + " is not allowed on " + rawPath);
        }
        throw new ApiError(404, "IE4040", "No such call: " + method + " " + rawPath);
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result == null) {
            return Reply.json(200, ok());
        }
        return Reply.json(200, (JsonNode) result);
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(decode(s, false));
            }
        }
        return parts.toArray(new String[0]);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(k, true), decode(v, true));
        }
        return q;
    }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ small JSON helpers

    static ObjectNode obj() {
        return NODES.objectNode();
    }

    static ArrayNode arr() {
        return NODES.arrayNode();
    }

    /** Sets a field and returns the same object, for chaining. */
    static ObjectNode set(ObjectNode node, String key, JsonNode value) {
        node.set(key, value);
        return node;
    }

    static ObjectNode ok() {
        return obj().put("status", "success");
    }

    /** Puts value unless it is null, so optional fields stay absent rather than null. */
    static ObjectNode putOpt(ObjectNode node, String key, Object value) {
        if (value == null) {
            return node;
        }
        if (value instanceof JsonNode) {
            node.set(key, (JsonNode) value);
        } else if (value instanceof String) {
            node.put(key, (String) value);
        } else if (value instanceof Integer) {
            node.put(key, (Integer) value);
        } else if (value instanceof Long) {
            node.put(key, (Long) value);
        } else if (value instanceof Double) {
            node.put(key, (Double) value);
        } else if (value instanceof Boolean) {
            node.put(key, (Boolean) value);
        } else {
            node.put(key, String.valueOf(value));
        }
        return node;
    }

    static String text(JsonNode node, String... keys) {
        if (node == null) {
            return null;
        }
        for (String k : keys) {
            JsonNode v = node.get(k);
            if (v != null && !v.isNull() && !v.isContainerNode()) {
                String s = v.asText();
                if (!s.isEmpty()) {
                    return s;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ routing types

    enum Access {
        /** No token looked at. */
        OPEN,
        /** A guest or a user token. */
        ANY,
        /** A user token of a live customer. */
        USER
    }

    interface Handler {
        Object handle(Call call);
    }

    static final class Route {
        final String method;
        final String[] pattern;
        final Access access;
        final Handler handler;

        Route(String method, String path, Access access, Handler handler) {
            this.method = method;
            this.pattern = split(path);
            this.access = access;
            this.handler = handler;
        }

        Map<String, String> match(String[] parts) {
            if (parts.length != pattern.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<String, String>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    vars.put(p.substring(1, p.length() - 1), parts[i]);
                } else if (p.equals("*")) {
                    vars.put("*" + i, parts[i]);
                } else if (!p.equals(parts[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    static void route(List<Route> routes, String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, path, access, handler));
    }

    /** One request as the handlers see it. */
    static final class Call {
        final World world;
        final String method;
        final String path;
        final Map<String, List<String>> headers;
        final Map<String, String> query;
        final byte[] raw;
        Map<String, String> vars = Collections.emptyMap();
        World.Session session;
        World.Customer customer;
        private JsonNode body;

        Call(World world, String method, String path, Map<String, List<String>> headers, Map<String, String> query, byte[] raw) {
            this.world = world;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = query;
            this.raw = raw;
        }

        String var(String name) {
            return vars.get(name);
        }

        String query(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String header(String name) {
            String v = first(headers, name);
            return v == null || v.isEmpty() ? null : v;
        }

        String rawText() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        /** The JSON body; an empty or unreadable body is an empty object. */
        JsonNode body() {
            if (body == null) {
                body = obj();
                if (raw.length > 0) {
                    try {
                        JsonNode parsed = MAPPER.readTree(raw);
                        if (parsed != null) {
                            body = parsed;
                        }
                    } catch (IOException e) {
                        throw new ApiError(400, "VE001", "Payload is not valid");
                    }
                }
            }
            return body;
        }

        String base() {
            return world.baseUrl;
        }
    }

    /** A finished answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonNode node) {
            try {
                return new Reply(status, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(node));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, null, null);
        }
    }

    /**
     * An error answer in the shape the app's error model reads: the error code and a description,
     * plus a detail list for order errors.
     */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        final String description;
        ArrayNode detail;

        ApiError(int status, String code, String description) {
            super(code + ": " + description);
            this.status = status;
            this.code = code;
            this.description = description;
        }

        ApiError detail(ArrayNode detail) {
            this.detail = detail;
            return this;
        }

        Reply reply() {
            ObjectNode body = obj().put("error", code).put("description", description);
            if (detail != null) {
                body.set("detail", detail);
            }
            return Reply.json(status, body);
        }
    }

    /** The customer's favourite stores: store number to nickname (null when it has none). */
    public Map<String, String> favoriteStores(String email) {
        synchronized (world) {
            Map<String, String> stores = new LinkedHashMap<String, String>();
            for (World.FavoriteStore f : world.customerByLogin(email).favoriteStores.values()) {
                stores.put(f.storeNumber, f.alias);
            }
            return stores;
        }
    }

    /**
     * The live account that signs in with this email, or null: its profile fields as the app sent
     * them, emailAddress, verified, preferences and security questions with their answers.
     */
    public ObjectNode account(String email) {
        synchronized (world) {
            World.Customer cu = world.customerByLogin(email);
            if (cu == null) {
                return null;
            }
            ObjectNode o = cu.profile.deepCopy().put("emailAddress", cu.email).put("verified", cu.verified);
            o.set("preferences", cu.preferences.deepCopy());
            ArrayNode qs = arr();
            for (String[] q : cu.securityQuestions) {
                qs.add(obj().put("question", q[0]).put("answer", q[1]));
            }
            o.set("securityQuestions", qs);
            return o;
        }
    }

    // ------------------------------------------------------------------ store and card set-up for tests

    /** A physical card of the seed linked to the account with this email, as the look-up and link calls do. */
    public void linkCard(String email, String cardNumber) {
        synchronized (world) {
            World.Customer cu = world.customerByLogin(email);
            for (World.Card card : world.cards.values()) {
                if (card.number.equals(cardNumber)) {
                    List<World.Card> mine = world.cardsOf(cu);
                    card.owner = cu;
                    card.sortOrder = mine.isEmpty() ? 0 : mine.get(mine.size() - 1).sortOrder + 1;
                    card.customThreshold = cu.defaultThreshold;
                }
            }
        }
    }

    /**
     * The store's part: menu items rung up at a store's register for the customer with this email,
     * one line of quantity 1 per id given, waiting there as a ready order. Returns the transaction
     * id the register then scans with POST /register/checkout.
     */
    public String ringUp(String email, String storeNumber, long... menuItemIds) {
        synchronized (world) {
            World.Order o = new World.Order();
            o.id = world.nextOrderId++;
            o.customer = world.customerByLogin(email);
            o.storeNumber = world.requireStore(storeNumber).path("storeNumber").asText();
            o.menuId = world.menu.menuId;
            o.created = System.currentTimeMillis();
            o.submitted = o.created;
            for (long id : menuItemIds) {
                JsonNode item = world.menu.item(id);
                ObjectNode line = obj().put("menuItemId", id).put("orderMenuItemId", world.nextLineId++)
                        .put("menuItemQuantity", 1).put("displayName", item.path("name").asText());
                line.set("menuItemDetails", arr());
                o.lines.add(line);
            }
            o.transactionId = String.valueOf(world.nextTransactionId++) + world.digits(6);
            o.status = OrderApi.PROCESSED;
            world.orders.put(o.id, o);
            return o.transactionId;
        }
    }

    /** The rewards of the account with this email, newest first, each as "status offer activationTime". */
    public List<String> rewards(String email) {
        synchronized (world) {
            List<String> list = new ArrayList<String>();
            for (World.Reward r : world.customerByLogin(email).rewards) {
                list.add(r.effectiveStatus() + " " + r.selectedOffer + " " + r.activationTime);
            }
            return list;
        }
    }

    /** A customer's gift cards, as the card list call answers them. */
    public List<JsonNode> giftCards(String email) {
        synchronized (world) {
            List<JsonNode> list = new ArrayList<JsonNode>();
            for (World.Card card : world.cardsOf(world.customerByLogin(email))) {
                list.add(CardApi.cardJson(world, card));
            }
            return list;
        }
    }

    /** A customer's saved credit cards, as the payment gateway lists them. */
    public JsonNode creditCards(String email) {
        synchronized (world) {
            return PaymentApi.container(world, world.customerByLogin(email)).path("creditCards");
        }
    }

    /** A customer's reload profile status ("", "Registered" or "Active"). */
    public String reloadStatus(String email) {
        synchronized (world) {
            return world.customerByLogin(email).reloadStatus;
        }
    }

    // ------------------------------------------------------------------ for the home and engagement tests

    /** Changes the seed the stand-in answers from (a fest's dates, the app versions); later calls see the change. */
    public void seed(java.util.function.Consumer<ObjectNode> change) {
        synchronized (world) {
            change.accept(world.seed);
        }
    }

    /** A mobile order of the customer completed at the register for this amount: it counts towards rewards. */
    public void completeOrder(String email, String amount) {
        synchronized (world) {
            World.Customer cu = world.customerByLogin(email);
            World.Order order = new World.Order();
            order.id = world.nextOrderId++;
            order.customer = cu;
            order.status = OrderApi.COMPLETED;
            order.storeNumber = world.stores.keySet().iterator().next();
            order.created = System.currentTimeMillis();
            world.orders.put(order.id, order);
            cu.progressUpdated = order.created;
            world.addSpend(cu, World.money(amount));
        }
    }

    /** Puts a message in the customer's inbox. */
    public void sendMessage(String email, String text) {
        synchronized (world) {
            world.message(world.customerByLogin(email), "News", text, null, null);
        }
    }

    /** The status of each of the customer's messages (UNREAD, READ...), newest first. */
    public List<String> messageStatuses(String email) {
        synchronized (world) {
            List<String> list = new ArrayList<String>();
            for (World.Message m : world.customerByLogin(email).messages) {
                list.add(m.status);
            }
            return list;
        }
    }

    /** The feedback forms the gateway received. */
    public List<JsonNode> feedback() {
        synchronized (world) {
            return new ArrayList<JsonNode>(world.feedback);
        }
    }

    /** The customer's answer to the rate-the-app prompt (1 rate now, 2 no thanks), or null. */
    public Integer reviewChoice(String email) {
        synchronized (world) {
            return world.customerByLogin(email).reviewChoice;
        }
    }

    /** Whether the customer opted in to the sweepstakes, or null when never asked. */
    public Boolean optedIn(String email, long sweepstakesId) {
        synchronized (world) {
            return world.customerByLogin(email).sweepstakes.get(sweepstakesId);
        }
    }

    /** The push id the device registered or updated with. */
    public String pushToken(long deviceId) {
        synchronized (world) {
            World.Device d = world.devices.get(deviceId);
            return d == null ? null : d.pushToken;
        }
    }
    /** The account's orders, oldest first, as the app reads them (status, store, lines, transaction id). */
    public List<JsonNode> orders(String email) {
        synchronized (world) {
            World.Customer cu = world.customerByLogin(email);
            List<JsonNode> list = new ArrayList<JsonNode>();
            for (World.Order o : world.orders.values()) {
                if (o.customer == cu) {
                    ObjectNode j = obj().put("orderId", o.id).put("orderStatus", o.status).put("storeNumber", o.storeNumber);
                    putOpt(j, "transactionId", o.transactionId);
                    ArrayNode lines = arr();
                    for (ObjectNode l : o.lines) {
                        lines.add(l.deepCopy());
                    }
                    list.add(set(j, "menuItems", lines));
                }
            }
            return list;
        }
    }

    /** The account's favourite items: alias (or null) per menu item id, in the order added. */
    public List<String[]> favoriteItems(String email) {
        synchronized (world) {
            List<String[]> list = new ArrayList<String[]>();
            for (World.FavoriteItem f : world.customerByLogin(email).favoriteItems.values()) {
                list.add(new String[] {String.valueOf(f.menuItemId), f.alias});
            }
            return list;
        }
    }
}
