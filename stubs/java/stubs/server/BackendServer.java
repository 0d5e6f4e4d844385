/*
 * Stand-in for the SDK's backend (the server of com.ug.sdk.api.impl) and for Naver's profile API
 * (GET /v1/nid/me). A small JDK-only HTTPS server that keeps accounts, tokens, bindings, roles,
 * orders, tickets and QR codes in memory and answers from the request; for tests and the start
 * example. Settings: /stubs/init_config.json, /stubs/products.json, key store /stubs/server.p12.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs an in-memory HTTPS server on the loopback address that plays both a game backend and
 * Naver's profile endpoint. start() loads the init config and product catalog JSON and a PKCS12
 * key store, then sends every path to handle. handle answers /v1/nid/me by itself. For other paths
 * it merges the query fields with any non-JSON body fields, records them per path, and calls route
 * under the class lock. route requires appID on every path except /api/public/info and hands the
 * request to endpoint methods, which read and change shared static maps of accounts, tokens,
 * bindings, codes, roles, orders, tickets and QR states. Replies are {code, msg, data} with code 0
 * for success and 1 for failure; unknown paths get 404 and thrown exceptions get 400. The
 * synchronized static setters and getters let tests change the config, catalog and pay channels,
 * and read mailed codes, recorded requests and received logs.
 */
public class BackendServer {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final int GUEST = 1;
    private static final int EMAIL = 2;
    // platforms listed by /user/userInfo
    private static final int[] PLATFORM_TYPES = {2, 3, 10, 11};
    private static final String[] PLATFORM_NAMES = {"Email", "Google", "Kakao", "Naver"};
    private static final int WORK_ORDER_OPEN = 1;
    private static final String SUPPORT_EMAIL = "support@localhost";
    private static final String SUPPORT_FACEBOOK = "https://localhost/facebook";
    private static final String SUPPORT_TWITTER = "https://localhost/twitter";
    private static final String REMOVE_PROTOCOL = "Your account and all its game data will be deleted "
            + "after the waiting period. You can cancel the removal by logging in before then.";

    private static class Account {
        String uid;
        int type;
        String email;
        String password;
        String loginName;
        final Map<Integer, String> bindings = new HashMap<>();
        long removeAt;
    }

    private static class Order {
        String uid;
        String realProductID;
    }

    private static boolean started;
    private static Map<String, Object> config;
    private static List<Object> products;
    private static final SecureRandom random = new SecureRandom();
    private static final List<String[]> payChannels = new ArrayList<>(List.of(new String[][]{{"google", "Google Play"}}));
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> emails = new HashMap<>();
    private static final Map<String, String> platformIds = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> emailCodes = new HashMap<>();
    private static final Map<String, String> lastEmailCodes = new HashMap<>();
    private static final Map<String, Map<String, String>> roles = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Set<String> usedPurchaseTokens = new HashSet<>();
    private static final Map<String, Map<String, String>> tickets = new HashMap<>();
    // QR code id -> "" (issued) or "scanned:<uid>" / "confirmed:<uid>"
    private static final Map<String, String> qrCodes = new HashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static int nextId = 100000;

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM on 127.0.0.1, port 443 or -Dstubs.server.port.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        int port = Integer.getInteger("stubs.server.port", 443);
        try {
            config = castMap(new Json(resource("/stubs/init_config.json")).parse());
            products = castList(new Json(resource("/stubs/products.json")).parse());

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/server.p12")) {
                keyStore.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BackendServer");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread inherits the daemon flag, so the server never keeps a JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("BackendServer listening on https://localhost:" + port);
        } catch (BindException e) {
            System.out.println("BackendServer: port " + port + " is already taken; using the server running there");
        } catch (Exception e) {
            throw new IllegalStateException("BackendServer failed to start", e);
        }
    }

    /**
     * The last code mailed to the email (any validType), or null.
     */
    public static synchronized String getLastEmailCode(String email) {
        return lastEmailCodes.get(email);
    }

    /**
     * Replaces the pay channels: pairs of channelCode and name, e.g. ("google", "Google Play", "web", "Web").
     */
    public static synchronized void setPayChannels(String... codeNamePairs) {
        payChannels.clear();
        for (int i = 0; i + 1 < codeNamePairs.length; i += 2) {
            payChannels.add(new String[]{codeNamePairs[i], codeNamePairs[i + 1]});
        }
    }

    /**
     * Replaces the changes to the /user/init config: pairs of key and value over /stubs/init_config.json,
     * e.g. ("payState", "0"); whole-number values go out as numbers. No pairs restores the file's config.
     */
    public static synchronized void setConfig(String... keyValuePairs) throws IOException {
        config = castMap(new Json(resource("/stubs/init_config.json")).parse());
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            String value = keyValuePairs[i + 1];
            config.put(keyValuePairs[i], value.matches("-?\\d+") ? (Object) Long.valueOf(value) : value);
        }
    }

    /**
     * Replaces the catalog /product/all lists with a JSON array in the form of /stubs/products.json; null restores
     * that file's catalog. The billing stand-in keeps reading the file.
     */
    public static synchronized void setProducts(String json) throws IOException {
        products = castList(new Json(json == null ? resource("/stubs/products.json") : json).parse());
    }

    /**
     * The fields of the requests received on the path (e.g. "/user/role/upload"), oldest first.
     */
    public static synchronized List<Map<String, String>> getRequests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    /**
     * Issues a QR code id that /qr-code/authorize/preConfirm/ accepts.
     */
    public static synchronized String issueQrCode() {
        String id = UUID.randomUUID().toString();
        qrCodes.put(id, "");
        System.out.println("[qr] issued QR code " + id);
        return id;
    }

    /**
     * The JSON bodies received on /sdk/api/log, oldest first.
     */
    public static synchronized List<String> getReceivedLogs() {
        return new ArrayList<>(logs);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        String code;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/v1/nid/me")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Naver's profile API checks the access token with Naver's login service and
                // returns the member's own id. This version accepts any bearer token that starts
                // with "naver." and more text, and returns the text after that prefix as the id.
                // For example, "Bearer naver.abc" gives id "abc". Any other header gets 401 with
                // resultcode "024".
                if (auth != null && auth.startsWith("Bearer naver.") && auth.length() > 13) {
                    body = toJson(map("resultcode", "00", "message", "success",
                            "response", map("id", auth.substring(13))));
                    code = "00";
                } else {
                    status = 401;
                    body = toJson(map("resultcode", "024", "message", "Authentication failed"));
                    code = "024";
                }
            } else {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.startsWith("application/json")) {
                    params.putAll(parseForm(text));
                }
                Map<String, Object> reply;
                synchronized (BackendServer.class) {
                    requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
                    reply = route(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path,
                            params, text);
                }
                if (reply == null) {
                    status = 404;
                    reply = fail("not found");
                }
                body = toJson(reply);
                code = String.valueOf(reply.get("code"));
            }
        } catch (Exception e) {
            status = 400;
            body = toJson(fail("bad request: " + e));
            code = "1";
        }
        System.out.println("[server] " + method + " " + path + " -> " + status + " code " + code);
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, Object> route(String path, Map<String, String> p, String body) {
        if (path.equals("/api/public/info")) {
            return ok(map("status", "running", "appId", p.get("appId"), "time", System.currentTimeMillis(),
                    "accounts", accounts.size()));
        }
        if (empty(p.get("appID"))) {
            return fail("appID is required");
        }
        switch (path) {
            case "/sdk/api/log":
                return log(p, body);
            case "/user/init":
                return ok(config);
            case "/user/emailCode":
                return emailCode(p);
            case "/user/register":
                return register(p);
            case "/user/login":
                return login(p);
            case "/user/platformLogin":
                return platformLogin(p);
            case "/user/autoLogin": {
                Account a = authed(p);
                return a == null ? fail("Login expired, please log in again") : ok(loginResult(a, p.get("token"), false));
            }
            case "/user/upgrade":
                return upgrade(p);
            case "/user/bind":
                return bind(p);
            case "/user/unbind":
                return unbind(p);
            case "/user/userInfo":
                return userInfo(p);
            case "/user/center":
                return authed(p) == null ? fail("Login expired, please log in again")
                        : ok(map("contactOpen", config.get("contactOpen"), "email", SUPPORT_EMAIL,
                        "facebook", SUPPORT_FACEBOOK, "twitter", SUPPORT_TWITTER));
            case "/user/changePwd":
                return changePassword(p);
            case "/user/resetPassword":
                return resetPassword(p);
            case "/user/remove":
                return remove(p);
            case "/user/removeProtocol":
                return ok(REMOVE_PROTOCOL);
            case "/user/cancelRemovedAccount": {
                Account a = accounts.get(p.get("uid"));
                if (a == null || a.removeAt == 0) {
                    return fail("The account is not pending removal");
                }
                a.removeAt = 0;
                return ok(null);
            }
            case "/user/role/upload":
                return roleUpload(p);
            case "/user/role/delete":
                return roles.remove(p.get("uid") + "|" + p.get("serverID") + "|" + p.get("roleID")) == null
                        ? fail("Role not found") : ok(null);
            case "/user/create-ticket":
                return createTicket(p);
            case "/product/all":
                return productList();
            case "/pay/channels": {
                List<Object> list = new ArrayList<>();
                for (String[] c : payChannels) {
                    list.add(map("channelCode", c[0], "name", c[1]));
                }
                return ok(list);
            }
            case "/order/create":
                return createOrder(p);
            case "/order/complete/google":
                return completeGoogleOrder(p);
            case "/qr-code/authorize/preConfirm":
                return qrPreConfirm(p);
            case "/qr-code/authorize/confirm":
                return qrConfirm(p);
            default:
                return null;
        }
    }

    private static Map<String, Object> emailCode(Map<String, String> p) {
        String email = p.get("email");
        String validType = p.get("validType");
        if (empty(email) || !email.contains("@")) {
            return fail("Please enter a valid email");
        }
        if ("2".equals(validType) && emails.containsKey(email)) {
            return fail("This email is already registered");
        }
        if ("1".equals(validType) && !emails.containsKey(email)) {
            return fail("No account uses this email");
        }
        if (!"1".equals(validType) && !"2".equals(validType)) {
            return fail("Unknown validType");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email + "|" + validType, code);
        lastEmailCodes.put(email, code);
        System.out.println("[mail] to " + email + " (validType " + validType + "): your code is " + code);
        return ok(null);
    }

    // true and spends the code when it is the one mailed for the email and validType
    private static boolean takeCode(String email, String validType, String code) {
        return code != null && emailCodes.remove(email + "|" + validType, code);
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String email = p.get("email");
        if (empty(email) || empty(p.get("password"))) {
            return fail("Email and password are required");
        }
        if (emails.containsKey(email)) {
            return fail("This email is already registered");
        }
        if (!takeCode(email, "2", p.get("code"))) {
            return fail("Wrong verification code");
        }
        Account a = newAccount(EMAIL, email);
        a.email = email;
        a.password = p.get("password");
        emails.put(email, a.uid);
        return ok(loginResult(a, newToken(a), true));
    }

    private static Map<String, Object> login(Map<String, String> p) {
        Account a = accounts.get(emails.get(p.get("email")));
        if (a == null) {
            return fail("No account uses this email");
        }
        if (!a.password.equals(p.get("password"))) {
            return fail("Wrong password");
        }
        return ok(loginResult(a, newToken(a), false));
    }

    private static Map<String, Object> platformLogin(Map<String, String> p) {
        int type = parseInt(p.get("accountType"));
        String accountID = p.get("accountID");
        if (type <= 0 || empty(accountID)) {
            return fail("accountType and accountID are required");
        }
        Account a = accounts.get(platformIds.get(type + "|" + accountID));
        boolean created = a == null;
        if (created) {
            a = newAccount(type, p.get("loginName"));
            if (empty(a.loginName)) {
                a.loginName = (type == GUEST ? "Guest" : "Player") + a.uid;
            }
            a.bindings.put(type, accountID);
            platformIds.put(type + "|" + accountID, a.uid);
        }
        return ok(loginResult(a, newToken(a), created));
    }

    private static Map<String, Object> upgrade(Map<String, String> p) {
        Account a = authed(p);
        String email = p.get("email");
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        if (a.type != GUEST) {
            return fail("Only a guest account can be upgraded");
        }
        if (empty(email) || empty(p.get("password"))) {
            return fail("Email and password are required");
        }
        if (emails.containsKey(email)) {
            return fail("This email is already registered");
        }
        if (!takeCode(email, "2", p.get("code"))) {
            return fail("Wrong verification code");
        }
        platformIds.remove(GUEST + "|" + a.bindings.remove(GUEST));
        a.type = EMAIL;
        a.email = email;
        a.password = p.get("password");
        a.loginName = email;
        emails.put(email, a.uid);
        return ok(loginResult(a, p.get("token"), false));
    }

    private static Map<String, Object> bind(Map<String, String> p) {
        Account a = authed(p);
        int type = parseInt(p.get("accountType"));
        String socialId = p.get("name");
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        if (type <= EMAIL || empty(socialId)) {
            return fail("accountType and name are required");
        }
        String owner = platformIds.get(type + "|" + socialId);
        if (owner != null && !owner.equals(a.uid)) {
            return fail("This account is already bound to another user");
        }
        if (owner == null && a.bindings.containsKey(type)) {
            return fail("Another account of this type is already bound");
        }
        a.bindings.put(type, socialId);
        platformIds.put(type + "|" + socialId, a.uid);
        return ok(loginResult(a, p.get("token"), false));
    }

    private static Map<String, Object> unbind(Map<String, String> p) {
        Account a = authed(p);
        int type = parseInt(p.get("accountType"));
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        if (!a.bindings.containsKey(type)) {
            return fail("This account type is not bound");
        }
        if (type == a.type) {
            return fail("The account's own login type cannot be unbound");
        }
        platformIds.remove(type + "|" + a.bindings.remove(type));
        return ok(null);
    }

    private static Map<String, Object> userInfo(Map<String, String> p) {
        Account a = authed(p);
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        List<Object> platforms = new ArrayList<>();
        for (int i = 0; i < PLATFORM_TYPES.length; i++) {
            int t = PLATFORM_TYPES[i];
            boolean bound = t == EMAIL ? a.email != null : a.bindings.containsKey(t);
            platforms.add(map("name", PLATFORM_NAMES[i], "accountType", t, "bindingState", bound ? 1 : 0));
        }
        return ok(map("uid", a.uid, "loginName", a.loginName, "unreadTicket", 0,
                "workOrderOpen", WORK_ORDER_OPEN, "platforms", platforms));
    }

    private static Map<String, Object> changePassword(Map<String, String> p) {
        Account a = authed(p);
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        if (a.password == null) {
            return fail("This account has no password");
        }
        if (!a.password.equals(p.get("password"))) {
            return fail("Wrong password");
        }
        if (empty(p.get("newPassword"))) {
            return fail("Please enter a new password");
        }
        a.password = p.get("newPassword");
        return ok(null);
    }

    private static Map<String, Object> resetPassword(Map<String, String> p) {
        Account a = accounts.get(emails.get(p.get("email")));
        if (a == null) {
            return fail("No account uses this email");
        }
        if (empty(p.get("password"))) {
            return fail("Please enter a new password");
        }
        if (!takeCode(a.email, "1", p.get("code"))) {
            return fail("Wrong verification code");
        }
        a.password = p.get("password");
        return ok(null);
    }

    private static Map<String, Object> remove(Map<String, String> p) {
        Account a = authed(p);
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        long days = ((Number) config.getOrDefault("accountRemoveBufferDays", 15L)).longValue();
        a.removeAt = System.currentTimeMillis() + days * 24 * 3600 * 1000;
        return ok(null);
    }

    private static Map<String, Object> roleUpload(Map<String, String> p) {
        if (!accounts.containsKey(p.get("uid"))) {
            return fail("Unknown uid");
        }
        if (empty(p.get("serverID")) || empty(p.get("roleID"))) {
            return fail("serverID and roleID are required");
        }
        Map<String, String> role = new LinkedHashMap<>(p);
        role.keySet().removeAll(Arrays.asList("appID", "timestamp", "sign"));
        roles.put(p.get("uid") + "|" + p.get("serverID") + "|" + p.get("roleID"), role);
        return ok(null);
    }

    private static Map<String, Object> createTicket(Map<String, String> p) {
        if (!accounts.containsKey(p.get("uid"))) {
            return fail("Please log in first");
        }
        String ticketID = "T" + (++nextId);
        Map<String, String> ticket = new LinkedHashMap<>(p);
        ticket.keySet().removeAll(Arrays.asList("appID", "timestamp", "sign"));
        tickets.put(ticketID, ticket);
        return ok(map("ticketID", ticketID));
    }

    private static Map<String, Object> productList() {
        List<Object> list = new ArrayList<>();
        for (Object o : products) {
            Map<String, Object> p = castMap(o);
            list.add(map("localProductID", p.get("localProductID"), "platformProductID", p.get("platformProductID"),
                    "price", p.get("price"), "name", p.get("name")));
        }
        return ok(list);
    }

    private static Map<String, Object> createOrder(Map<String, String> p) {
        if (!accounts.containsKey(p.get("uid"))) {
            return fail("Please log in first");
        }
        String productID = p.get("productID");
        if (empty(productID)) {
            return fail("productID is required");
        }
        for (Object o : products) {
            Map<String, Object> product = castMap(o);
            if (productID.equals(product.get("localProductID"))) {
                Order order = new Order();
                order.uid = p.get("uid");
                order.realProductID = (String) product.get("platformProductID");
                String orderID = System.currentTimeMillis() + "" + (++nextId);
                orders.put(orderID, order);
                return ok(map("orderID", orderID, "productID", productID, "realProductID", order.realProductID,
                        "orderResult", ""));
            }
        }
        return fail("Unknown product: " + productID);
    }

    private static Map<String, Object> completeGoogleOrder(Map<String, String> p) {
        Order order = orders.get(p.get("orderID"));
        String token = p.get("purchaseToken");
        boolean verified = order != null && order.realProductID.equals(p.get("realProductID"))
                && isPaidToken(token) && usedPurchaseTokens.add(token);
        return ok(map("checkState", verified ? 0 : 1));
    }

    // the billing stand-in gives paid purchases tokens "paid-<uuid>"
    private static boolean isPaidToken(String token) {
        if (token == null || !token.startsWith("paid-")) {
            return false;
        }
        try {
            UUID.fromString(token.substring(5));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, Object> qrPreConfirm(Map<String, String> p) {
        Account a = authed(p);
        String state = qrCodes.get(p.get("qrCodeId"));
        if (a == null) {
            return fail("Login expired, please log in again");
        }
        if (state == null || state.startsWith("confirmed:")) {
            return fail("Invalid or used QR code");
        }
        qrCodes.put(p.get("qrCodeId"), "scanned:" + a.uid);
        return ok(null);
    }

    private static Map<String, Object> qrConfirm(Map<String, String> p) {
        String id = p.get("qrCodeId");
        if (!("scanned:" + p.get("uid")).equals(qrCodes.get(id)) || !"1".equals(p.get("confirm"))) {
            return fail("Invalid or used QR code");
        }
        qrCodes.put(id, "confirmed:" + p.get("uid"));
        System.out.println("[qr] QR code " + id + " confirmed by uid " + p.get("uid"));
        return ok(null);
    }

    private static Map<String, Object> log(Map<String, String> p, String body) {
        Map<String, Object> json = castMap(new Json(body).parse());
        logs.add(body);
        Object message = json.get("message");
        int records = 0;
        if (message instanceof Map) {
            // RemoteLLogPrinter sends a batch as message.log = "[...]", or one record's params
            Object log = castMap(message).get("log");
            records = log instanceof String && ((String) log).startsWith("[")
                    ? castList(new Json((String) log).parse()).size() : 1;
        }
        System.out.println("[log] appID=" + p.get("appID") + " uid=" + json.get("uid") + " records=" + records
                + " chars=" + body.length());
        return ok(null);
    }

    private static Account newAccount(int type, String loginName) {
        Account a = new Account();
        a.uid = String.valueOf(++nextId);
        a.type = type;
        a.loginName = loginName;
        accounts.put(a.uid, a);
        return a;
    }

    private static String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.uid);
        return token;
    }

    // the account named by uid when token is one of its tokens
    private static Account authed(Map<String, String> p) {
        String uid = p.get("uid");
        return uid != null && uid.equals(tokens.get(p.get("token"))) ? accounts.get(uid) : null;
    }

    private static Map<String, Object> loginResult(Account a, String token, boolean created) {
        long now = System.currentTimeMillis();
        boolean social = false;
        for (int type : a.bindings.keySet()) {
            social |= type > EMAIL;
        }
        // removed 2 = removal applied for, which the SDK answers with its cancel-removal prompt
        return map("uid", a.uid, "token", token, "loginName", a.loginName == null ? "" : a.loginName,
                "newAccount", created ? 1 : 0, "unreadTicket", 0, "workOrderOpen", WORK_ORDER_OPEN,
                "bindSocial", social ? 1 : 0, "removed", a.removeAt > 0 ? 2 : 0,
                "expectedRemovedTime", a.removeAt,
                "expectedRemovedTimeSeconds", a.removeAt > 0 ? Math.max(0, (a.removeAt - now) / 1000) : 0);
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "success", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 1, "msg", msg, "data", null);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing class path resource " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("JSON object expected");
        }
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        if (!(o instanceof List)) {
            throw new IllegalArgumentException("JSON array expected");
        }
        return (List<Object>) o;
    }

    private static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                writeJson(sb, list.get(i));
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }

    // Reads JSON text into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null.
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            skipSpace();
            if (i != s.length()) {
                throw error();
            }
            return v;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) {
                throw error();
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (peek('}')) {
                    return m;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    m.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.isEmpty()) {
                throw error();
            }
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error();
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw error();
            }
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }
    }
}
