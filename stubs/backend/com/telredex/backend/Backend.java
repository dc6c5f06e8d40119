/*
 * Stand-in for the SDK's own backend, which cannot be had here (see README, "Stand-ins"): a
 * loopback HTTP server speaking the SDK's protocol. A request body is {"data": ...}, or that JSON
 * AES-encrypted inside quotes; an encrypted request gets an encrypted answer. The Authorization
 * header carries the SDK's encrypted request header (device, product, user). Answers are
 * {"code": 0, "msg": "success", "data": ...}, or a non-zero code with a message. Each path works
 * on the state this server keeps.
 */
package com.telredex.backend;

import androidx.core.app.util.AESUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Backend {
    /** The port that src/main/assets/Commerce/AndroidSettings.json's customHost names. */
    public static final int PORT = 18080;
    public static final String HOST = "http://127.0.0.1:" + PORT;
    private static final String SERVER_KEY = "positive_sdk.backend.server";

    private static Backend instance;

    /** A request as the server reads it. */
    public static final class Call {
        public final String path;
        /** The decrypted request header: deviceId, prdId, userId (when logged in), ... */
        public final JSONObject header;
        /** The "data" of the body. */
        public final Object data;

        Call(String path, JSONObject header, Object data) {
            this.path = path;
            this.header = header;
            this.data = data;
        }

        public JSONObject json() {
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }

    /** A refusal: answered with this code and message. */
    public static final class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        /** The answer's data (may be null). */
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    /** Every body received, by path. */
    private final Map<String, List<Call>> received = new HashMap<>();
    private HttpServer server;

    private Backend() {
        Route store = call -> null;
        routes.put("/overseas_attribution_service/api/adjust/clientAttribution", store);
        routes.put("/overseas_shence_service/api/shence/uploadEvent", store);
        routes.put("/overseas_shence_service/api/shence/uploadUserProperty", store);
        routes.put("/overseas_account_service/api/appsflyer/uploadTransformInfo", store);
        // purchase service: verify Play tokens, track delivery of verified orders, test devices
        routes.put(PURCHASES + "/get", call -> verify(call, "inapp"));
        routes.put(PURCHASES + "/getSubscription", call -> verify(call, "subs"));
        routes.put(PURCHASES + "/acknowledge", this::acknowledge);
        routes.put(PURCHASES + "/delivery", this::deliver);
        routes.put(PURCHASES + "/listUndelivery", call -> undelivered(call, false));
        routes.put(PURCHASES + "/listUndeliveryWebsite", call -> undelivered(call, true));
        routes.put(PURCHASES + "/isTestMachine",
                call -> new JSONObject().put("testDevice", testDevices.contains(call.header.optString("deviceId"))));
    }

    /** Starts the server once per class loader; a server of an earlier class loader is replaced. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            Object old = System.getProperties().get(SERVER_KEY);
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            Backend backend = new Backend();
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            backend.server.createContext("/", backend::serve);
            backend.server.start();
            System.getProperties().put(SERVER_KEY, backend.server);
            instance = backend;
        }
        return instance;
    }

    /** The requests received on a path, oldest first. */
    public synchronized List<Call> received(String path) {
        List<Call> calls = received.get(path);
        return calls == null ? Collections.emptyList() : new ArrayList<>(calls);
    }

    private static final String PURCHASES = "/overseas_store_service/api/purchases";

    /** The store's records of paid purchases by token, as Google Play's server would give them. */
    private final Map<String, JSONObject> paidTokens = new HashMap<>();
    /** Verified orders by order id, oldest first. */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The device ids registered as test devices. */
    private final Set<String> testDevices = new HashSet<>();

    /** A verified order: whose it is, what was bought, and whether the game has delivered it. */
    private static final class Order {
        final String account;
        final JSONObject info;
        boolean delivered;

        Order(String account, JSONObject info) {
            this.account = account;
            this.info = info;
        }
    }

    /**
     * Records that the store was paid for a purchase (what the Play Developer API would answer
     * for its token): inapp purchased, or subs payment received; not yet acknowledged.
     */
    public synchronized void paid(String token, String productType, String productId, String orderId,
            long purchaseTime, String obfuscatedProfileId) throws Exception {
        JSONObject record = new JSONObject().put("productType", productType).put("productId", productId)
                .put("token", token).put("orderId", orderId).put("quantity", 1)
                .put("purchaseTimeMillis", purchaseTime).put("acknowledgementState", 0)
                .put("obfuscatedExternalProfileId", obfuscatedProfileId).put("environment", "Sandbox");
        if ("subs".equals(productType)) {
            record.put("paymentState", 1).put("startTimeMillis", String.valueOf(purchaseTime));
        } else {
            record.put("purchaseState", 0).put("consumptionState", 0);
        }
        paidTokens.put(token, record);
    }

    /** Registers a device id as a test device. */
    public synchronized void testDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /** The user id when logged in, else the device id. */
    private static String account(Call call) {
        String userId = call.header.optString("userId");
        return userId.isEmpty() ? "device:" + call.header.optString("deviceId") : userId;
    }

    /** Answers the store's record of a paid token of this product; a verified order awaits delivery. */
    private Object verify(Call call, String productType) throws Exception {
        JSONObject record = paidTokens.get(call.json().optString("token"));
        if (record == null || !productType.equals(record.getString("productType"))
                || !record.getString("productId").equals(call.json().optString("productId"))) {
            throw new Refusal(404, "order not exist");
        }
        String orderId = record.getString("orderId");
        if (!orders.containsKey(orderId)) {
            orders.put(orderId, new Order(account(call), new JSONObject().put("orderId", orderId)
                    .put("productId", record.getString("productId")).put("productType", productType)
                    .put("quantity", record.getInt("quantity")).put("payScene", "inapp")));
        }
        return new JSONObject(record.toString());
    }

    private Object acknowledge(Call call) throws Exception {
        JSONObject record = paidTokens.get(call.json().optString("token"));
        if (record == null) {
            throw new Refusal(404, "order not exist");
        }
        record.put("acknowledgementState", 1);
        return null;
    }

    /** Marks one of the caller's orders delivered. */
    private Object deliver(Call call) throws Exception {
        Order order = orders.get(call.json().optString("orderId"));
        if (order == null || !order.account.equals(account(call))) {
            throw new Refusal(404, "order not exist");
        }
        order.delivered = true;
        return new JSONObject().put("orderId", order.info.getString("orderId"))
                .put("payScene", order.info.getString("payScene")).put("productId", order.info.getString("productId"));
    }

    /** The caller's verified orders not yet delivered: website orders, or store ones. */
    private Object undelivered(Call call, boolean website) {
        JSONArray list = new JSONArray();
        for (Order order : orders.values()) {
            if (!order.delivered && order.account.equals(account(call))
                    && website == "website".equals(order.info.optString("payScene"))) {
                list.put(order.info);
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        boolean encrypted = body.startsWith("\"");
        JSONObject answer = new JSONObject();
        try {
            JSONObject wrapper = new JSONObject(encrypted ? AESUtils.decrypt(body) : body);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject header = auth == null ? new JSONObject() : new JSONObject(AESUtils.decrypt(auth));
            Call call = new Call(exchange.getRequestURI().getPath(), header, wrapper.opt("data"));
            Object data;
            synchronized (this) {
                Route route = routes.get(call.path);
                if (route == null) {
                    throw new Refusal(404, "no such path: " + call.path);
                }
                received.computeIfAbsent(call.path, k -> new ArrayList<>()).add(call);
                data = route.handle(call);
            }
            answer.put("code", 0).put("msg", "success");
            if (data != null) {
                answer.put("data", data);
            }
        } catch (Refusal refusal) {
            put(answer, refusal.code, refusal.getMessage());
        } catch (Exception e) {
            put(answer, 500, String.valueOf(e));
        }
        String text = answer.toString();
        try {
            text = encrypted ? "\"" + AESUtils.encrypt(text) + "\"" : text;
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void put(JSONObject answer, int code, String msg) {
        try {
            answer.put("code", code).put("msg", msg);
        } catch (Exception ignored) {
            // keys and values are plain
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }
}
