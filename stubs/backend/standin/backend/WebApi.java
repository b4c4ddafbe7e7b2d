// Local stand-in for the app's backend: what sits at the root of the server rather than under an
// API prefix: the web pages the app opens (terms, privacy, email verification, password reset),
// geocoding, place autocomplete, the analytics endpoint, images, and the store register.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Reply;
import standin.backend.Backend.Route;
import standin.backend.World.Customer;

import static standin.backend.Backend.Access.OPEN;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.route;
import static standin.backend.Backend.set;
import static standin.backend.Backend.text;

final class WebApi {

    private WebApi() {
    }

    static void register(List<Route> r, World w) {
        // The verification link works under any one- or two-segment prefix, the gateway's too.
        route(r, "GET", "/{a}/customer/account/email-verification", OPEN, c -> verifyEmail(c));
        route(r, "GET", "/{a}/{b}/customer/account/email-verification", OPEN, c -> verifyEmail(c));
        route(r, "GET", "/account/reset-password", OPEN, c -> resetForm(c, null));
        route(r, "POST", "/account/reset-password", OPEN, c -> resetPassword(c));
        route(r, "GET", "/maps/api/geocode/json", OPEN, c -> geocode(c));
        route(r, "GET", "/maps/api/place/autocomplete/json", OPEN, c -> autocomplete(c));
        route(r, "POST", "/csp", OPEN, c -> analytics(c));
        route(r, "GET", "/images/{name}", OPEN, c -> image(c.var("name")));
        route(r, "GET", "/images/{group}/{name}", OPEN, c -> image(c.var("name")));
        route(r, "GET", "/images/{group}/{sub}/{name}", OPEN, c -> image(c.var("name")));
        route(r, "POST", "/register/checkout", OPEN, c -> Reply.json(200, (JsonNode) OrderApi.checkout(c)));
        // The pages the app opens under its server address (terms, privacy policy, rules).
        route(r, "GET", "/{dir}/{page}", OPEN, c -> page(c, c.var("dir") + "/" + c.var("page")));
    }

    // ------------------------------------------------------------------ pages

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(int status, String title, String body) {
        return Reply.text(status, "text/html; charset=UTF-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>\n<body><h1>"
                + escape(title) + "</h1>\n" + body + "\n</body></html>\n");
    }

    private static Object page(Call c, String name) {
        JsonNode p = c.world.seed.path("pages").path(name);
        if (p.isMissingNode()) {
            return html(404, "Page not found", "<p>There is no page " + escape(name) + ".</p>");
        }
        StringBuilder body = new StringBuilder();
        for (JsonNode para : p.path("paragraphs")) {
            body.append("<p>").append(escape(para.asText())).append("</p>\n");
        }
        return html(200, p.path("title").asText(), body.toString());
    }

    static Object verifyEmail(Call c) {
        String code = c.query("code");
        for (Customer cu : c.world.customers.values()) {
            if (code != null && code.equals(cu.verificationCode) && !cu.deleted) {
                cu.verified = true;
                cu.verificationCode = null;
                return html(200, "Verification Successful", "<p>Your email address " + escape(cu.email) + " is verified.</p>");
            }
        }
        return html(400, "Verification failed", "<p>VE235: The email verification code is not valid.</p>");
    }

    private static Object resetForm(Call c, String message) {
        String token = c.query("token");
        if (token == null || !c.world.resetTokens.containsKey(token)) {
            return html(400, "Reset link not valid", "<p>CRT404: The customer reset token was not found.</p>");
        }
        return html(200, "Choose a new password", (message == null ? "" : "<p>" + escape(message) + "</p>")
                + "<form method=\"post\" action=\"/account/reset-password\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + escape(token) + "\">"
                + "<input type=\"password\" name=\"password\"> <button type=\"submit\">Save</button></form>");
    }

    private static Object resetPassword(Call c) {
        World w = c.world;
        Map<String, String> form = Backend.parseQuery(c.rawText());
        String token = form.get("token");
        String[] entry = token == null ? null : w.resetTokens.get(token);
        if (entry == null || Long.parseLong(entry[1]) < System.currentTimeMillis()) {
            return html(400, "Reset link not valid", "<p>CRT404: The customer reset token was not found.</p>");
        }
        String password = form.get("password");
        if (password == null || password.isEmpty()) {
            return html(400, "Choose a new password", "<p>VE030: The password is not valid.</p>");
        }
        Customer cu = w.customers.get(Long.parseLong(entry[0]));
        try {
            AccountApi.checkPassword(password);
        } catch (ApiError e) {
            return html(400, "Choose a new password", "<p>VE030: The password needs at least 7 characters with a digit, an upper and a lower case letter.</p>");
        }
        w.setPassword(cu, password);
        cu.failedLogins = 0;
        cu.lockedUntil = 0;
        w.resetTokens.remove(token);
        w.endSessions(cu);
        return html(200, "Password changed", "<p>You can sign in with your new password.</p>");
    }

    // ------------------------------------------------------------------ geocoding

    private static ObjectNode component(String longName, String shortName, String... types) {
        ArrayNode t = arr();
        for (String s : types) {
            t.add(s);
        }
        return set(obj().put("long_name", longName).put("short_name", shortName), "types", t);
    }

    /**
     * The viewport is a fixed square of plus and minus span degrees around the point, not the
     * place's real bounds as in Google's results. Towns use 0.05 and store addresses use 0.002.
     */
    private static ObjectNode geometry(double lat, double lng, String type, double span) {
        ObjectNode g = obj();
        g.set("location", obj().put("lat", lat).put("lng", lng));
        g.put("location_type", type);
        ObjectNode viewport = obj();
        viewport.set("northeast", obj().put("lat", lat + span).put("lng", lng + span));
        viewport.set("southwest", obj().put("lat", lat - span).put("lng", lng - span));
        g.set("viewport", viewport);
        return g;
    }

    private static ObjectNode placeResult(JsonNode p, boolean byZip) {
        ArrayNode comps = arr();
        if (byZip) {
            comps.add(component(p.path("zip").asText(), p.path("zip").asText(), "postal_code"));
        }
        comps.add(component(p.path("city").asText(), p.path("city").asText(), "locality", "political"));
        comps.add(component(p.path("county").asText() + " County", p.path("county").asText() + " County", "administrative_area_level_2", "political"));
        comps.add(component(p.path("stateName").asText(p.path("state").asText()), p.path("state").asText(), "administrative_area_level_1", "political"));
        comps.add(component("United States", "US", "country", "political"));
        if (!byZip) {
            comps.add(component(p.path("zip").asText(), p.path("zip").asText(), "postal_code"));
        }
        ObjectNode r = obj();
        r.set("address_components", comps);
        r.put("formatted_address", p.path("city").asText() + ", " + p.path("state").asText() + (byZip ? " " + p.path("zip").asText() : "") + ", USA");
        r.set("geometry", geometry(p.path("lat").asDouble(), p.path("lng").asDouble(), "APPROXIMATE", 0.05));
        r.put("partial_match", false);
        r.set("types", byZip ? arr().add("postal_code") : arr().add("locality").add("political"));
        return r;
    }

    private static ObjectNode streetResult(JsonNode s) {
        String street = s.path("addressLine1").asText();
        Matcher m = Pattern.compile("^(\\d+)\\s+(.*)$").matcher(street);
        ArrayNode comps = arr();
        if (m.matches()) {
            comps.add(component(m.group(1), m.group(1), "street_number"));
            comps.add(component(m.group(2), m.group(2), "route"));
        } else {
            comps.add(component(street, street, "route"));
        }
        comps.add(component(s.path("city").asText(), s.path("city").asText(), "locality", "political"));
        comps.add(component(s.path("county").asText() + " County", s.path("county").asText() + " County", "administrative_area_level_2", "political"));
        comps.add(component(s.path("state").asText(), s.path("state").asText(), "administrative_area_level_1", "political"));
        comps.add(component("United States", "US", "country", "political"));
        comps.add(component(s.path("zipCode").asText(), s.path("zipCode").asText(), "postal_code"));
        ObjectNode r = obj();
        r.set("address_components", comps);
        r.put("formatted_address", street + ", " + s.path("city").asText() + ", " + s.path("state").asText() + " " + s.path("zipCode").asText() + ", USA");
        r.set("geometry", geometry(s.path("latitude").asDouble(), s.path("longitude").asDouble(), "ROOFTOP", 0.002));
        r.put("partial_match", false);
        r.set("types", arr().add("street_address"));
        return r;
    }

    /**
     * Finds the address in the seed's gazetteer: a ZIP code, a store's street address, or a town
     * (optionally with its state).
     */
    static ObjectNode geocodeAddress(World w, String address) {
        ArrayNode results = arr();
        String q = address == null ? "" : address.toLowerCase(Locale.US).replaceAll("\\s+", " ").trim();
        if (!q.isEmpty()) {
            Matcher zip = Pattern.compile("\\b(\\d{5})(-\\d{4})?\\b").matcher(q);
            for (JsonNode s : w.stores.values()) {
                if (results.size() == 0 && q.contains(s.path("addressLine1").asText().toLowerCase(Locale.US))
                        && (q.contains(s.path("city").asText().toLowerCase(Locale.US)) || q.contains(s.path("zipCode").asText()))) {
                    results.add(streetResult(s));
                }
            }
            if (results.size() == 0 && zip.find()) {
                for (JsonNode p : w.seed.path("places")) {
                    if (p.path("zip").asText().equals(zip.group(1))) {
                        results.add(placeResult(p, true));
                    }
                }
            }
            if (results.size() == 0) {
                for (JsonNode p : w.seed.path("places")) {
                    String city = p.path("city").asText().toLowerCase(Locale.US);
                    String state = p.path("state").asText().toLowerCase(Locale.US);
                    boolean cityMatch = Pattern.compile("\\b" + Pattern.quote(city) + "\\b").matcher(q).find();
                    String rest = q.replace(city, " ");
                    boolean stateOk = !Pattern.compile("\\b[a-z]{2}\\b$").matcher(rest.replace(",", " ").trim()).find()
                            || rest.matches(".*\\b" + state + "\\b.*");
                    if (cityMatch && stateOk) {
                        results.add(placeResult(p, false));
                        break;
                    }
                }
            }
        }
        return set(obj(), "results", results).put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
    }

    /**
     * Only the address query parameter is read. Google's Geocoding API also answers reverse
     * lookups by latlng and requests given only components, but a request without address gets
     * INVALID_REQUEST here. The key parameter is never checked, so this route never replies
     * REQUEST_DENIED.
     */
    private static Object geocode(Call c) {
        String address = c.query("address");
        if (address == null) {
            return set(obj(), "results", arr()).put("status", "INVALID_REQUEST");
        }
        return geocodeAddress(c.world, address);
    }

    /** Suggestions for what has been typed: towns, ZIP codes and store addresses that match it. */
    private static Object autocomplete(Call c) {
        String input = c.query("input");
        ArrayNode predictions = arr();
        if (input == null) {
            return set(obj(), "predictions", predictions).put("status", "INVALID_REQUEST");
        }
        String q = input.toLowerCase(Locale.US).trim();
        for (JsonNode p : c.world.seed.path("places")) {
            String town = p.path("city").asText() + ", " + p.path("state").asText() + ", USA";
            String zip = p.path("zip").asText();
            if (town.toLowerCase(Locale.US).startsWith(q)) {
                predictions.add(prediction(town, "place-" + zip, "locality"));
            } else if (zip.startsWith(q)) {
                predictions.add(prediction(p.path("city").asText() + ", " + p.path("state").asText() + " " + zip + ", USA", "zip-" + zip, "postal_code"));
            }
        }
        for (JsonNode s : c.world.stores.values()) {
            String street = s.path("addressLine1").asText() + ", " + s.path("city").asText() + ", " + s.path("state").asText() + ", USA";
            String lower = street.toLowerCase(Locale.US);
            if (lower.startsWith(q) || lower.contains(" " + q)) {
                predictions.add(prediction(street, "store-" + s.path("storeNumber").asText(), "street_address"));
            }
        }
        while (predictions.size() > 5) {
            predictions.remove(predictions.size() - 1);
        }
        return set(obj(), "predictions", predictions).put("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private static ObjectNode prediction(String description, String id, String type) {
        return set(obj().put("description", description).put("place_id", id), "types", arr().add(type));
    }

    // ------------------------------------------------------------------ analytics

    /** Records what the analytics client posts and names the stream it should send to. */
    private static Object analytics(Call c) {
        JsonNode body;
        try {
            body = Backend.MAPPER.readTree(c.raw);
        } catch (IOException e) {
            body = null;
        }
        if (body == null || body.isMissingNode()) {
            Map<String, String> form = Backend.parseQuery(c.rawText());
            body = Backend.MAPPER.valueToTree(form);
        }
        String org = text(body, "organizationId");
        if (org == null) {
            throw new ApiError(400, "VE002", "There is a missing field in the request");
        }
        c.world.analytics.add(body);
        return obj().put("streamName", "events-" + org.replaceAll("[^A-Za-z0-9_-]", ""));
    }

    // ------------------------------------------------------------------ images

    /** A small solid PNG whose colour comes from the image name. */
    private static Object image(String name) {
        int rgb = name.replaceFirst("\\.png$", "").hashCode() & 0xFFFFFF;
        return new Reply(200, "image/png", png(32, 32, rgb));
    }

    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xFF);
                    raw.write((rgb >> 8) & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                zipped.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }
}
