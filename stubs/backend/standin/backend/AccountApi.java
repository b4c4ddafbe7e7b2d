// Local stand-in for the app's backend: gateway calls for sessions, devices, customer accounts,
// security questions, home data, messages, feedback, app review and sweepstakes.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Call;
import standin.backend.Backend.Route;
import standin.backend.World.Customer;
import standin.backend.World.Device;
import standin.backend.World.Message;
import standin.backend.World.Reward;
import standin.backend.World.Session;

import static standin.backend.Backend.Access.ANY;
import static standin.backend.Backend.Access.OPEN;
import static standin.backend.Backend.Access.USER;
import static standin.backend.Backend.arr;
import static standin.backend.Backend.obj;
import static standin.backend.Backend.ok;
import static standin.backend.Backend.putOpt;
import static standin.backend.Backend.route;
import static standin.backend.Backend.text;

final class AccountApi {

    /** Registration and update fields that are credentials or kept elsewhere, not profile. */
    private static final String[] NOT_PROFILE = {"password", "deviceID", "customerID", "userName", "emailAddress",
            "preferences", "securityQuestions", "fdcprofile"};

    private AccountApi() {
    }

    static void register(List<Route> r, World w) {
        route(r, "POST", "/authenticate", OPEN, c -> authenticateGuest(c));
        route(r, "GET", "/ping", OPEN, c -> obj()
                .put("apitimeoutconfig", w.program().path("ping").path("apitimeoutconfig").asInt())
                .put("pingtimeoutconfig", w.program().path("ping").path("pingtimeoutconfig").asInt()));
        route(r, "GET", "/refreshToken", OPEN, c -> refresh(c));
        route(r, "POST", "/login", ANY, c -> login(c));
        route(r, "POST", "/logout", OPEN, c -> logout(c));
        route(r, "GET", "/customer/account/authStatus", USER, c -> authStatus(c));

        route(r, "POST", "/device", ANY, c -> registerDevice(c));
        route(r, "PUT", "/device", ANY, c -> updateDevice(c));
        route(r, "POST", "/device/customer", USER, c -> linkDevice(c, true));
        route(r, "DELETE", "/device/customer", USER, c -> linkDevice(c, false));

        route(r, "GET", "/customerByEmail", ANY, c -> byEmail(c));
        route(r, "POST", "/customerAccount", ANY, c -> create(c));
        route(r, "GET", "/customerAccount", USER, c -> account(c));
        route(r, "PUT", "/customerAccount", USER, c -> update(c));
        route(r, "DELETE", "/customerAccount", USER, c -> delete(c));
        route(r, "PUT", "/customerAccount/updateEmail", USER, c -> updateEmail(c));
        route(r, "POST", "/customerAccount/changePassword", ANY, c -> changePassword(c));
        route(r, "POST", "/customerAccount/resetpassword", ANY, c -> resetPassword(c));
        route(r, "POST", "/customer/account/email-resend", ANY, c -> resendVerification(c));
        route(r, "GET", "/customer/account/email-verification", OPEN, c -> WebApi.verifyEmail(c));
        route(r, "POST", "/customerAccount/external/reload/activation", USER, c -> activateReload(c));
        route(r, "POST", "/customerAccount/external/reload/resendActivation", USER, c -> resendActivation(c));

        route(r, "GET", "/common/securityQuestions", ANY, c -> commonQuestions(c));
        route(r, "POST", "/customerAccount/questions", ANY, c -> customerQuestions(c, text(c.body(), "username", "customerID")));
        route(r, "GET", "/customer/account/questions", ANY, c -> customerQuestions(c, c.query("accountID")));
        route(r, "POST", "/customerAccount/forgotPassword", ANY, c -> questionToken(c));
        route(r, "POST", "/customerAccount/questions/validate", ANY, c -> validateAnswer(c));

        route(r, "GET", "/customerAccount/home", ANY, c -> home(c));
        route(r, "GET", "/customer/{id}/messages", USER, c -> messages(c));
        route(r, "PUT", "/customer/messages", USER, c -> updateMessages(c));
        route(r, "DELETE", "/customer/messages/{id}", USER, c -> deleteMessage(c));
        route(r, "POST", "/customer/feedback", ANY, c -> feedback(c));
        route(r, "POST", "/customer/review", USER, c -> review(c));
        route(r, "POST", "/customerAccount/{customerId}/sweepstakes", USER, c -> sweepstakes(c));
    }

    // ------------------------------------------------------------------ sessions

    /** Checks only that the client id and secret headers are there; their values are not read. */
    private static Object authenticateGuest(Call c) {
        if (c.header("client_id") == null || c.header("client_secret") == null) {
            throw new ApiError(401, "SE401", "Unauthorized");
        }
        Session s = c.world.newSession(null, 0);
        return obj().put("tokenType", "Bearer").put("accessToken", s.token).put("refreshToken", s.refresh)
                .put("expiresIn", c.world.tokenSeconds);
    }

    static ObjectNode accessObject(World w, Session s) {
        return obj().put("tokenType", "Bearer").put("accessToken", s.token).put("refreshToken", s.refresh)
                .put("expiresIn", w.tokenSeconds).put("username", s.customer.userName)
                .put("customerID", String.valueOf(s.customer.id));
    }

    private static Object login(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        String login = text(b, "username", "userName", "emailAddress", "email");
        String password = text(b, "password");
        String device = text(b, "deviceId", "deviceID");
        Customer cu = w.customerByLogin(login);
        if (cu == null) {
            throw new ApiError(400, "SE4010", "Invalid login. Username or password incorrect,");
        }
        long now = System.currentTimeMillis();
        if (cu.lockedUntil > now) {
            throw new ApiError(400, "SE4002", "Invalid login and customer status is locked");
        }
        if (!World.checkPassword(cu, password)) {
            cu.failedLogins++;
            if (cu.failedLogins >= World.LOCKOUT_ATTEMPTS) {
                cu.failedLogins = 0;
                cu.lockedUntil = now + World.LOCKOUT_MILLIS;
                throw new ApiError(400, "SE4002", "Invalid login and customer status is locked");
            }
            throw new ApiError(400, "SE4001", "Invalid login and customer status is active");
        }
        cu.failedLogins = 0;
        cu.lockedUntil = 0;
        long deviceId = device != null && device.matches("\\d+") ? Long.parseLong(device) : (c.session != null ? c.session.deviceId : 0);
        cu.sessionDevice = deviceId;
        Device d = w.devices.get(deviceId);
        if (d != null) {
            d.customerId = cu.id;
        }
        return accessObject(w, w.newSession(cu, deviceId));
    }

    private static Object refresh(Call c) {
        World w = c.world;
        Session old = w.byRefresh(c.header("refreshToken"));
        if (old == null || old.refreshExpiresAt < System.currentTimeMillis()) {
            throw new ApiError(401, "VE008", "The refresh token is not valid");
        }
        // The refresh token is used up; the old access token stays good until it expires, so
        // calls already under way with it still go through.
        old.refresh = null;
        if (old.customer == null) {
            Session s = w.newSession(null, old.deviceId);
            return obj().put("tokenType", "Bearer").put("accessToken", s.token).put("refreshToken", s.refresh)
                    .put("expiresIn", w.tokenSeconds);
        }
        if (old.customer.deleted) {
            throw new ApiError(401, "VE008", "The refresh token is not valid");
        }
        return accessObject(w, w.newSession(old.customer, old.deviceId));
    }

    private static Object logout(Call c) {
        World w = c.world;
        if (c.session != null) {
            w.sessions.remove(c.session.token);
        }
        Session byRefresh = w.byRefresh(c.header("refreshToken"));
        if (byRefresh != null) {
            w.sessions.remove(byRefresh.token);
        }
        return ok();
    }

    /** LoggedIn while this session's device is the one the customer last signed in on. */
    private static Object authStatus(Call c) {
        boolean current = c.session.deviceId == c.customer.sessionDevice;
        return obj().put("authStatus", current ? "LoggedIn" : "LoggedOut");
    }

    // ------------------------------------------------------------------ devices

    private static Object registerDevice(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        Device d = new Device();
        d.id = w.nextDeviceId++;
        readDevice(d, b);
        w.devices.put(d.id, d);
        return deviceJson(d);
    }

    private static Object updateDevice(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        String id = text(b, "deviceID");
        Device d = id == null || !id.matches("\\d+") ? null : w.devices.get(Long.parseLong(id));
        if (d == null) {
            throw new ApiError(404, "DE404", "The device was not found");
        }
        readDevice(d, b);
        return deviceJson(d);
    }

    private static void readDevice(Device d, JsonNode b) {
        if (b.has("pushToken")) {
            d.pushToken = text(b, "pushToken");
        }
        if (b.has("user_string")) {
            d.userString = text(b, "user_string");
        }
        if (b.has("hardwareType")) {
            d.hardwareType = text(b, "hardwareType");
        }
        if (b.has("deviceType")) {
            d.deviceType = text(b, "deviceType");
        }
        d.lastUpdated = System.currentTimeMillis();
    }

    private static ObjectNode deviceJson(Device d) {
        ObjectNode o = obj().put("deviceID", d.id);
        putOpt(o, "pushToken", d.pushToken);
        putOpt(o, "deviceType", d.deviceType);
        putOpt(o, "hardwareType", d.hardwareType);
        putOpt(o, "customerID", d.customerId == null ? null : String.valueOf(d.customerId));
        return o.put("lastUpdated", World.iso(d.lastUpdated));
    }

    private static Object linkDevice(Call c, boolean link) {
        String id = link ? text(c.body(), "deviceID") : c.query("deviceID");
        Device d = id == null || !id.matches("\\d+") ? null : c.world.devices.get(Long.parseLong(id));
        if (d == null) {
            throw new ApiError(404, "DE404", "The device was not found");
        }
        d.customerId = link ? c.customer.id : null;
        return deviceJson(d);
    }

    // ------------------------------------------------------------------ customer accounts

    private static Object byEmail(Call c) {
        Customer cu = c.world.customerByLogin(c.query("emailAddress"));
        if (cu == null) {
            throw new ApiError(404, "CE404", "The customer was not found");
        }
        return obj().put("customerID", String.valueOf(cu.id)).put("emailAddress", cu.email).put("userName", cu.userName);
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static Object create(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        String email = text(b, "emailAddress");
        String userName = text(b, "userName");
        if (userName == null) {
            userName = email;
        }
        if (!validEmail(email)) {
            throw new ApiError(400, "VE012", "The email is not valid");
        }
        checkPassword(text(b, "password"));
        if (text(b, "firstName") == null) {
            throw new ApiError(400, "VE027", "The firstname is not valid");
        }
        if (text(b, "lastName") == null) {
            throw new ApiError(400, "VE028", "The lastname is not valid");
        }
        if (w.customerByLogin(email) != null || w.customerByLogin(userName) != null) {
            throw new ApiError(409, "VE410", "Username already taken.");
        }
        Customer cu = newCustomer(w, email, userName, b);
        sendVerification(c, cu);
        w.message(cu, "Welcome", "Welcome! Your account is ready.", null, null);
        if (w.program().path("welcomeReward").asBoolean(false)) {
            w.grantReward(cu, "Thanks for joining: a reward is waiting for you.");
        }
        return customerModel(cu);
    }

    static Customer newCustomer(World w, String email, String userName, JsonNode b) {
        Customer cu = new Customer();
        cu.id = w.nextCustomerId++;
        cu.email = email;
        cu.userName = userName;
        w.setPassword(cu, text(b, "password"));
        mergeProfile(cu, b);
        w.customers.put(cu.id, cu);
        return cu;
    }

    static void mergeProfile(Customer cu, JsonNode b) {
        Iterator<Map.Entry<String, JsonNode>> it = b.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> f = it.next();
            boolean skip = f.getValue().isContainerNode() || f.getValue().isNull();
            for (String k : NOT_PROFILE) {
                skip |= k.equals(f.getKey());
            }
            if (!skip) {
                cu.profile.set(f.getKey(), f.getValue());
            }
        }
        if (b.path("preferences").isArray()) {
            for (JsonNode p : b.path("preferences")) {
                String category = text(p, "preferenceCategory");
                if (category == null) {
                    continue;
                }
                for (int i = cu.preferences.size() - 1; i >= 0; i--) {
                    if (category.equalsIgnoreCase(cu.preferences.get(i).path("preferenceCategory").asText())) {
                        cu.preferences.remove(i);
                    }
                }
                cu.preferences.add(obj().put("preferenceCategory", category).put("description", text(p, "description")));
            }
        }
        if (b.path("securityQuestions").isArray() && b.path("securityQuestions").size() > 0) {
            java.util.List<String[]> qs = new java.util.ArrayList<String[]>();
            for (JsonNode q : b.path("securityQuestions")) {
                String question = text(q, "question");
                String answer = text(q, "answer");
                if (question == null) {
                    continue;
                }
                if (answer == null) {
                    for (String[] old : cu.securityQuestions) {
                        if (old[0].equals(question)) {
                            answer = old[1];
                        }
                    }
                }
                qs.add(new String[]{question, answer});
            }
            if (!qs.isEmpty()) {
                cu.securityQuestions = qs;
            }
        }
    }

    /** The password rules the app shows: at least 7 characters with a digit, an upper and a lower case letter. */
    static void checkPassword(String password) {
        if (password == null || password.length() < 7 || !password.matches(".*\\d.*") || !password.matches(".*[A-Z].*")
                || !password.matches(".*[a-z].*")) {
            throw new ApiError(400, "VE030", "The password is not valid");
        }
    }

    private static void sendVerification(Call c, Customer cu) {
        cu.verificationCode = c.world.newToken();
        String link = c.base() + "/wawamobgateway/customer/account/email-verification?code=" + cu.verificationCode;
        c.world.mail(cu.email, "Please verify your email address",
                "Open this link to verify your email address: " + link, link, cu.verificationCode);
    }

    private static ObjectNode customerModel(Customer cu) {
        ObjectNode o = obj();
        o.put("customerID", String.valueOf(cu.id));
        o.put("userName", cu.userName);
        o.put("email", cu.email);
        o.put("customerStatus", cu.verified ? "Active" : "InActive");
        ObjectNode profile = obj();
        Iterator<Map.Entry<String, JsonNode>> it = cu.profile.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> f = it.next();
            if (!f.getKey().equals("firstName") && !f.getKey().equals("lastName")) {
                profile.set(f.getKey(), f.getValue());
            }
        }
        profile.set("name", obj().put("first", cu.profile.path("firstName").asText(""))
                .put("last", cu.profile.path("lastName").asText("")).put("middle", "").put("nickname", ""));
        profile.set("securityQuestions", questions(cu, false));
        profile.set("prefContainer", obj().set("preferences", cu.preferences.deepCopy()));
        o.set("profile", profile);
        if (cu.fdcProfile != null) {
            o.set("fdcprofile", cu.fdcProfile);
        }
        o.put("reloadProfileStatus", cu.reloadStatus);
        return o;
    }

    private static ArrayNode questions(Customer cu, boolean withAnswers) {
        ArrayNode qs = arr();
        for (String[] q : cu.securityQuestions) {
            ObjectNode o = obj().put("question", q[0]);
            if (withAnswers) {
                o.put("answer", q[1]);
            }
            qs.add(o);
        }
        return qs;
    }

    private static Object account(Call c) {
        Customer cu = c.customer;
        ObjectNode o = cu.profile.deepCopy();
        o.put("userName", cu.userName);
        o.put("emailAddress", cu.email);
        o.put("customerEmailPlaceholder", cu.email);
        o.put("customerStatus", cu.verified ? "Active" : "InActive");
        o.put("fdcReloadProfileStatus", cu.reloadStatus);
        if (cu.fdcProfile != null) {
            o.set("fdcprofile", cu.fdcProfile);
        }
        o.set("preferences", cu.preferences.deepCopy());
        o.set("securityQuestions", questions(cu, false));
        return o;
    }

    /**
     * With the context parameter the body also sets up the reload (online payment) profile. Set up
     * from the reload activation form (three security questions) it is registered and an
     * activation code is mailed; set up from the first-card purchase form (the one question that
     * form asks), which goes on only with an active profile, it is active at once.
     */
    private static Object update(Call c) {
        Customer cu = c.customer;
        JsonNode b = c.body();
        mergeProfile(cu, b);
        if (b.path("fdcprofile").isObject()) {
            cu.fdcProfile = (ObjectNode) b.path("fdcprofile").deepCopy();
        }
        if (c.query("context") == null) {
            return ok();
        }
        if (cu.fdcProfile == null) {
            throw new ApiError(400, "VE035", "The reload profile status is not valid");
        }
        if (!"Active".equals(cu.reloadStatus) && b.path("securityQuestions").size() == 1) {
            cu.reloadStatus = "Active";
            cu.activationCode = null;
        } else if (!"Active".equals(cu.reloadStatus)) {
            cu.reloadStatus = "Registered";
            cu.activationCode = c.world.digits(6);
            c.world.mail(cu.email, "Your reload activation code",
                    "Enter this code in the app to activate reloads: " + cu.activationCode, null, cu.activationCode);
        }
        return obj().put("fdcReloadProfileStatus", cu.reloadStatus)
                .put("firstDataUsernameName", cu.userName)
                .put("firstDataAccountID", cu.id);
    }

    private static Object activateReload(Call c) {
        Customer cu = c.customer;
        String code = text(c.body(), "fdcActivationCode");
        if (cu.activationCode == null) {
            if ("Active".equals(cu.reloadStatus)) {
                return activationStatus(cu, "The reload profile is already active");
            }
            throw new ApiError(400, "RVE000", "The customer can not perform this operation because it does not have FDC profile");
        }
        if (code == null || !code.trim().equals(cu.activationCode)) {
            throw new ApiError(400, "ACCOUNT_ACTIVATION_MISMATCH", "The activation code does not match");
        }
        cu.activationCode = null;
        cu.reloadStatus = "Active";
        return activationStatus(cu, "The reload profile is active");
    }

    private static ObjectNode activationStatus(Customer cu, String message) {
        return obj().put("customerID", String.valueOf(cu.id)).put("fdcAccountID", String.valueOf(cu.id))
                .put("fdcUserID", cu.userName).put("fdcReloadProfileStatus", cu.reloadStatus).put("message", message);
    }

    private static Object resendActivation(Call c) {
        Customer cu = c.customer;
        if (!"Registered".equals(cu.reloadStatus)) {
            throw new ApiError(400, "VE035", "The reload profile status is not valid");
        }
        cu.activationCode = c.world.digits(6);
        c.world.mail(cu.email, "Your reload activation code",
                "Enter this code in the app to activate reloads: " + cu.activationCode, null, cu.activationCode);
        return ok();
    }

    private static Object delete(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        cu.deleted = true;
        w.endSessions(cu);
        for (World.Card card : w.cardsOf(cu)) {
            card.owner = null;
            card.rule = null;
            card.alias = null;
        }
        Iterator<Map.Entry<Long, World.Order>> it = w.orders.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().customer == cu) {
                it.remove();
            }
        }
        return ok();
    }

    private static Object updateEmail(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode b = c.body();
        String current = text(b, "currentEmailAddress");
        String updated = text(b, "updatedEmailAddress");
        if (current != null && !current.equalsIgnoreCase(cu.email)) {
            throw new ApiError(400, "VE012", "The email is not valid");
        }
        if (!validEmail(updated)) {
            throw new ApiError(400, "VE012", "The email is not valid");
        }
        Customer other = w.customerByLogin(updated);
        if (other != null && other != cu) {
            throw new ApiError(409, "VE410", "Username already taken.");
        }
        if (cu.userName.equalsIgnoreCase(cu.email)) {
            cu.userName = updated;
        }
        cu.email = updated;
        cu.verified = false;
        sendVerification(c, cu);
        return ok();
    }

    /**
     * With a password header the caller proves the current password; without one the body's
     * question token must come from a validated security answer.
     */
    private static Object changePassword(Call c) {
        World w = c.world;
        JsonNode b = c.body();
        String newPassword = text(b, "password");
        Customer cu;
        String current = c.header("password");
        // A password header sent empty is a wrong current password, not a missing one.
        if (c.headers.containsKey("password")) {
            cu = w.customerByLogin(c.header("username"));
            if (cu == null) {
                throw new ApiError(400, "SE4010", "Invalid login. Username or password incorrect,");
            }
            if (!World.checkPassword(cu, current)) {
                throw new ApiError(400, "SE4001", "Invalid login and customer status is active");
            }
        } else {
            String token = text(b, "qnToken");
            Long id = token == null ? null : w.questionTokens.get(token + "#ok");
            if (id == null) {
                throw new ApiError(404, "QT404", "The question token was not found");
            }
            w.questionTokens.remove(token + "#ok");
            cu = w.customers.get(id);
        }
        checkPassword(newPassword);
        w.setPassword(cu, newPassword);
        cu.failedLogins = 0;
        cu.lockedUntil = 0;
        // a change under a guest token keeps the device the customer is signed in on
        long device = c.session != null && c.session.customer == cu ? c.session.deviceId : cu.sessionDevice;
        cu.sessionDevice = device;
        return accessObject(w, w.newSession(cu, device));
    }

    private static Object resetPassword(Call c) {
        World w = c.world;
        String username = text(c.body(), "username");
        Customer cu = w.customerByLogin(username);
        if (cu != null) {
            String token = w.newToken();
            w.resetTokens.put(token, new String[]{String.valueOf(cu.id), String.valueOf(System.currentTimeMillis() + World.DAY)});
            String link = c.base() + "/account/reset-password?token=" + token;
            w.mail(cu.email, "Reset your password", "Open this link to choose a new password: " + link, link, token);
        }
        return obj().put("username", username);
    }

    private static Object resendVerification(Call c) {
        World w = c.world;
        String id = text(c.body(), "customerID");
        Customer cu = c.customer;
        if (id != null && id.matches("\\d+")) {
            cu = w.customers.get(Long.parseLong(id));
        }
        if (cu == null || cu.deleted) {
            throw new ApiError(404, "CE404", "The customer was not found");
        }
        if (cu.verified) {
            throw new ApiError(400, "EV6001", "Already Verified, Try Login");
        }
        sendVerification(c, cu);
        return ok();
    }

    // ------------------------------------------------------------------ security questions

    private static Object commonQuestions(Call c) {
        ArrayNode qs = arr();
        for (JsonNode q : c.world.seed.path("securityQuestions")) {
            qs.add(obj().put("question", q.asText()));
        }
        return obj().set("questions", qs);
    }

    private static Customer findCustomer(World w, String idOrName) {
        if (idOrName != null && idOrName.matches("\\d+")) {
            Customer cu = w.customers.get(Long.parseLong(idOrName));
            if (cu != null && !cu.deleted) {
                return cu;
            }
        }
        Customer cu = w.customerByLogin(idOrName);
        if (cu == null) {
            throw new ApiError(404, "CE404", "The customer was not found");
        }
        return cu;
    }

    private static Object customerQuestions(Call c, String who) {
        Customer cu = findCustomer(c.world, who);
        return obj().set("securityQuestions", questions(cu, false));
    }

    private static Object questionToken(Call c) {
        World w = c.world;
        Customer cu = findCustomer(w, text(c.body(), "username", "customerID"));
        if (cu.securityQuestions.isEmpty()) {
            throw new ApiError(400, "VE031", "The security questions are not valid");
        }
        String token = w.newToken();
        w.questionTokens.put(token, cu.id);
        return obj().put("qnToken", token).put("securityQuestion", cu.securityQuestions.get(0)[0]);
    }

    private static Object validateAnswer(Call c) {
        World w = c.world;
        String token = text(c.body(), "qnToken");
        Long id = token == null ? null : w.questionTokens.get(token);
        if (id == null) {
            throw new ApiError(404, "QT404", "The question token was not found");
        }
        Customer cu = w.customers.get(id);
        String answer = text(c.body(), "answer");
        String expected = cu.securityQuestions.get(0)[1];
        if (answer == null || expected == null || !answer.trim().equalsIgnoreCase(expected.trim())) {
            throw new ApiError(400, "VE039", "The answer could not be validated");
        }
        w.questionTokens.remove(token);
        w.questionTokens.put(token + "#ok", id);
        return ok();
    }

    // ------------------------------------------------------------------ home

    private static Object home(Call c) {
        World w = c.world;
        JsonNode program = w.program();
        ObjectNode h = obj();
        ArrayNode fests = arr();
        JsonNode activeFest = null;
        long now = System.currentTimeMillis();
        for (JsonNode f : w.seed.path("fests")) {
            if (active(f, now)) {
                activeFest = activeFest == null ? f : activeFest;
                ObjectNode fest = obj().put("sweepstakesId", f.path("sweepstakesId").asLong())
                        .put("festType", f.path("festType").asText())
                        .put("lastUpdatedDate", f.path("start").asText());
                putOpt(fest, "giftCardImgUrl", image(c, f, "giftCardImage"));
                putOpt(fest, "checkInIconImgUrl", image(c, f, "checkInIcon"));
                putOpt(fest, "checkInUrl", text(f, "checkInUrl"));
                fests.add(fest);
            }
        }
        h.set("fests", fests);
        ArrayNode promos = promotions(c);
        h.set("anonymousHomeScreenProms", promos);
        // A takeover promotion is shown once to each customer (or, signed out, to each device).
        String viewer = c.customer != null ? "customer " + c.customer.id : "device " + c.header("deviceID");
        java.util.Set<Integer> seen = w.promotionsShown.get(viewer);
        if (seen == null) {
            seen = new java.util.HashSet<Integer>();
            w.promotionsShown.put(viewer, seen);
        }
        ArrayNode takeover = arr();
        for (JsonNode p : promos) {
            if (seen.add(p.path("promotionID").asInt())) {
                takeover.add(p);
            }
        }
        h.set("promotions", takeover);
        h.put("giftcardMaxTotal", program.path("giftcardMaxTotal").asInt());
        h.put("giftcardMaxVirtual", program.path("giftcardMaxVirtual").asInt());
        h.set("timeouts", program.path("timeouts").deepCopy());
        h.set("appUpgrade", appUpgrade(program.path("app"), c.header("appVersion")));

        Customer cu = c.customer;
        if (cu == null) {
            h.put("allowedToOrder", false);
            h.set("orderingDetails", obj().put("orderId", 0));
            return h;
        }
        if (activeFest != null) {
            long id = activeFest.path("sweepstakesId").asLong();
            Boolean optIn = cu.sweepstakes.get(id);
            Integer entries = cu.sweepstakesEntries.get(id);
            h.set("sweepstakes", obj().put("sweepstakesId", id).put("optIn", optIn != null && optIn)
                    .put("sweepstakesEntries", entries == null ? 0 : entries));
        }
        h.put("firstName", cu.profile.path("firstName").asText(""));
        h.put("lastName", cu.profile.path("lastName").asText(""));
        h.put("customerID", cu.id);
        progress(w, cu, h);
        h.put("lastUpdated", World.iso(cu.progressUpdated));
        ArrayNode cards = arr();
        for (World.Card card : w.cardsOf(cu)) {
            cards.add(CardApi.cardJson(w, card));
        }
        h.set("giftCards", cards);
        boolean allowed = cards.size() > 0;
        h.put("allowedToOrder", allowed);
        h.set("customerGrants", obj().put("ordering", allowed));
        int unread = 0;
        int read = 0;
        for (Message m : cu.messages) {
            if ("UNREAD".equals(m.status)) {
                unread++;
            } else {
                read++;
            }
        }
        h.put("messagesUnread", unread);
        h.put("messagesRead", read);
        int offered = 0;
        int selected = 0;
        int redeemed = 0;
        for (Reward r : cu.rewards) {
            String s = r.effectiveStatus();
            offered += "Offered".equals(s) ? 1 : 0;
            selected += "Selected".equals(s) ? 1 : 0;
            redeemed += "Redeemed".equals(s) ? 1 : 0;
        }
        h.put("rewardsOffered", offered);
        h.put("rewardsSelected", selected);
        h.put("rewardsRedeemed", redeemed);
        h.set("orderingDetails", OrderApi.orderingDetails(c, cu));
        h.put("showCustomerAppReviewPopUp", cu.reviewChoice == null && OrderApi.completedOrders(w, cu) > 0);
        return h;
    }

    static void progress(World w, Customer cu, ObjectNode o) {
        BigDecimal threshold = World.money(w.program().path("spendThreshold").asText("25.00"));
        o.put("spendThreshold", threshold.toPlainString());
        o.put("spendTowardsThreshold", cu.spendTowardsReward.toPlainString());
        o.put("spendTowardsReward", threshold.subtract(cu.spendTowardsReward).toPlainString());
        o.put("lifeTimeSpendBalance", cu.lifetimeSpend.toPlainString());
    }

    static boolean active(JsonNode dated, long now) {
        long start = java.time.Instant.parse(dated.path("start").asText("1970-01-01T00:00:00Z")).toEpochMilli();
        long end = java.time.Instant.parse(dated.path("end").asText("2999-01-01T00:00:00Z")).toEpochMilli();
        return start <= now && now < end;
    }

    private static String image(Call c, JsonNode node, String key) {
        String name = text(node, key);
        return name == null ? null : c.base() + "/images/" + name + ".png";
    }

    private static ArrayNode promotions(Call c) {
        ArrayNode list = arr();
        long now = System.currentTimeMillis();
        for (JsonNode p : c.world.seed.path("promotions")) {
            // One that leads to registration (destination 1) is offered to guests only.
            if (!active(p, now) || (c.customer != null && p.path("destination").asInt() == 1)) {
                continue;
            }
            ObjectNode o = obj().put("promotionID", p.path("id").asInt()).put("promotionDesc", p.path("description").asText())
                    .put("destinationScreen", p.path("destination").asInt());
            putOpt(o, "imgUrl", image(c, p, "image"));
            String link = text(p, "link");
            if (link != null) {
                o.put("linkUrl", link.startsWith("/") ? c.base() + link : link);
            }
            list.add(o);
        }
        return list;
    }

    /**
     * The upgrade prompt the app version in the appVersion header calls for: forced below the
     * minimum version, optional below the latest one, none otherwise.
     */
    static ObjectNode appUpgrade(JsonNode app, String version) {
        int indicator = 0;
        if (version != null) {
            if (compareVersions(version, app.path("minimumVersion").asText("0")) < 0) {
                indicator = 2;
            } else if (compareVersions(version, app.path("latestVersion").asText("0")) < 0) {
                indicator = 1;
            }
        }
        return obj().put("latestAppVersion", app.path("latestVersion").asText()).put("indicator", indicator)
                .put("interval", app.path("interval").asInt()).put("intervalTime", app.path("intervalTime").asInt());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ messages and the rest

    private static Object messages(Call c) {
        Customer cu = c.customer;
        int page = Math.max(1, parseInt(c.query("pageNum"), 1));
        int size = 10;
        int pages = Math.max(1, (cu.messages.size() + size - 1) / size);
        ArrayNode list = arr();
        for (int i = (page - 1) * size; i < Math.min(cu.messages.size(), page * size); i++) {
            Message m = cu.messages.get(i);
            ObjectNode o = obj().put("messageID", m.id).put("messageDescription", m.description)
                    .put("messageType", m.type).put("messageStatus", m.status)
                    .put("messageReceivedDateTime", World.iso(m.received))
                    .put("messageExpireDateTime", World.iso(m.received + 90 * World.DAY))
                    .put("read", "READ".equals(m.status));
            putOpt(o, "contentID", m.contentId);
            putOpt(o, "contentIDType", m.contentType);
            if ("reward".equals(m.contentType)) {
                for (Reward r : cu.rewards) {
                    if (r.id.equals(m.contentId)) {
                        o.put("rewardExpired", "Expired".equals(r.effectiveStatus()));
                        o.put("rewardExpirationTime", World.iso(r.expiresAt));
                    }
                }
            }
            list.add(o);
        }
        return obj().put("currentPage", page).put("totalpages", pages).set("messages", list);
    }

    private static Object updateMessages(Call c) {
        for (JsonNode m : c.body().path("messages")) {
            Message msg = message(c.customer, text(m, "messageID"));
            String status = text(m, "messageStatus");
            if (status == null || !status.matches("UNREAD|READ|EXPIRED|ARCHIEVED")) {
                throw new ApiError(400, "VE038", "The messages are not valid");
            }
            msg.status = status;
        }
        return ok();
    }

    private static Object deleteMessage(Call c) {
        Message m = message(c.customer, c.var("id"));
        c.customer.messages.remove(m);
        return ok();
    }

    private static Message message(Customer cu, String id) {
        for (Message m : cu.messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new ApiError(404, "ME404", "The message was not found");
    }

    private static Object feedback(Call c) {
        JsonNode b = c.body();
        if (text(b, "commentText") == null) {
            throw new ApiError(400, "VE002", "There is a missing field in the request");
        }
        ObjectNode f = putOpt((ObjectNode) b.deepCopy(), "customerID", c.customer == null ? null : c.customer.id)
                .put("received", World.iso(System.currentTimeMillis()));
        c.world.feedback.add(f);
        return ok();
    }

    private static Object review(Call c) {
        int choice = c.body().path("choice").asInt(0);
        if (choice != 1 && choice != 2) {
            throw new ApiError(400, "VE001", "Payload is not valid");
        }
        c.customer.reviewChoice = choice;
        return ok();
    }

    private static Object sweepstakes(Call c) {
        World w = c.world;
        Customer cu = c.customer;
        JsonNode b = c.body();
        long id = b.path("sweepstakesId").asLong(-1);
        boolean optIn = b.path("optIn").asBoolean(false);
        JsonNode fest = null;
        for (JsonNode f : w.seed.path("fests")) {
            if (f.path("sweepstakesId").asLong() == id && active(f, System.currentTimeMillis())) {
                fest = f;
            }
        }
        if (fest == null) {
            throw new ApiError(404, "SWE404", "You have not opted in this sweepstakes program or the sweepstakes program is not active");
        }
        Boolean was = cu.sweepstakes.get(id);
        if (optIn && was != null && was) {
            throw new ApiError(400, "SWE4001", "The user has already opted in this sweepstakes program");
        }
        if (!optIn && was != null && was) {
            throw new ApiError(400, "SWE4002", "The user cannot opt out of this sweepstakes program");
        }
        cu.sweepstakes.put(id, optIn);
        if (optIn) {
            Integer entries = cu.sweepstakesEntries.get(id);
            cu.sweepstakesEntries.put(id, (entries == null ? 0 : entries) + 1);
        }
        return ok().put("sweepstakesId", id).put("optIn", optIn);
    }

    static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
