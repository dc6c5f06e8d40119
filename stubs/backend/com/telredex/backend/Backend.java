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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
        // purchase service: verify Play tokens, track delivery of verified orders, test devices
        routes.put(PURCHASES + "/get", call -> verify(call, "inapp"));
        routes.put(PURCHASES + "/getSubscription", call -> verify(call, "subs"));
        routes.put(PURCHASES + "/acknowledge", this::acknowledge);
        routes.put(PURCHASES + "/delivery", this::deliver);
        routes.put(PURCHASES + "/listUndelivery", call -> undelivered(call, false));
        routes.put(PURCHASES + "/listUndeliveryWebsite", call -> undelivered(call, true));
        routes.put(PURCHASES + "/isTestMachine",
                call -> new JSONObject().put("testDevice", testDevices.contains(call.header.optString("deviceId"))));
        routes.put("/overseas_account_service/api/appsflyer/uploadTransformInfo", this::uploadTransformInfo);
        routes.put("/overseas_account_service/v1/extra/login", this::login);
        routes.put("/overseas_account_service/api/account/updateFields", this::updateFields);
        routes.put("/overseas_account_service/api/account/invited/count",
                call -> new JSONObject().put("count", invitesOf(call).size()));
        routes.put("/overseas_account_service/api/account/invited/dayCount", call -> perDay(call, 1));
        routes.put("/overseas_coin_service/api/coin/business/getUserCoinSum",
                call -> new JSONObject().put("coin", invitesOf(call).size() * INVITE_COINS));
        routes.put("/overseas_coin_service/api/coin/business/getUserDayCoinSum", call -> perDay(call, INVITE_COINS));
        routes.put("/overseas_common_service/api/cfg/getBizConfig", this::bizConfig);
        routes.put("/overseas_grouping_service/api/ad/group/experiment_mark", this::markExperiment);
        routes.put("/overseas_common_service/api/restore/setData", call -> {
            restoreData.put(accountOf(call).getLong("userId") + "/" + call.json().getString("key"),
                    call.json().getString("value"));
            return call.json();
        });
        routes.put("/overseas_common_service/api/restore/getData", call -> {
            String key = call.json().getString("key");
            String value = restoreData.get(accountOf(call).getLong("userId") + "/" + key);
            if (value == null) {
                throw new Refusal(1003, "no data for key " + key);
            }
            return new JSONObject().put("key", key).put("value", value);
        });
        routes.put("/overseas_attribution_callback_service/api/cb/queryConfig",
                call -> new JSONObject().put("callbackFlag", 1).put("mediaSource", "googleadwords_int")
                        .put("promotionPlatform", "google"));
        routes.put("/overseas_attribution_callback_service/api/cb/queryEvents",
                call -> new JSONObject().put("events", new JSONArray(callbackEvents.values())));
        routes.put("/overseas_attribution_callback_service/api/cb/ack", call -> {
            callbackEvents.remove(call.json().getString("eventId"));
            return null;
        });
    }

    /** Coins an inviter earns for each user who joins through the invite. */
    static final int INVITE_COINS = 100;
    private static final String BIZ_CONFIG_FILE = "stubs/backend/biz_config.json";

    /** Accounts by device id. */
    private final Map<String, JSONObject> accounts = new HashMap<>();
    /** Invites: the inviter's user id and the day, one entry per invited user id. */
    private final Map<Long, Object[]> invitedBy = new HashMap<>();
    /** Experiment groups by experiment id and user. */
    private final Map<String, Integer> experimentGroups = new HashMap<>();
    /** Experiments that have ended: they put nobody in a group. */
    private final Set<String> endedExperiments = new HashSet<>();
    /** Restore data by user id and key. */
    private final Map<String, String> restoreData = new HashMap<>();
    /** Attribution callback events not yet acknowledged, by event id. */
    private final Map<String, JSONObject> callbackEvents = new LinkedHashMap<>();

    /** An ad network's postback: an event the SDK is to replay. */
    public synchronized void addCallbackEvent(String eventId, String event, String value) throws Exception {
        callbackEvents.put(eventId, new JSONObject().put("eventId", eventId).put("event", event).put("eventValue", value));
    }

    public synchronized void endExperiment(String experimentId) {
        endedExperiments.add(experimentId);
    }

    private JSONObject login(Call call) throws Exception {
        String deviceId = call.header.optString("deviceId");
        JSONObject account = accounts.get(deviceId);
        boolean created = account == null;
        if (created) {
            long userId = 100000L + accounts.size() + 1;
            account = new JSONObject().put("id", userId).put("userId", userId).put("deviceId", deviceId)
                    .put("inviteCode", Long.toString(userId, 36).toUpperCase())
                    .put("prdId", call.header.optString("prdId")).put("channel", call.header.optString("currentChannel"))
                    .put("countryCode", "US").put("currency", "USD").put("platform", "android")
                    .put("ctime", System.currentTimeMillis());
            accounts.put(deviceId, account);
        }
        JSONObject dto = new JSONObject(account.toString()).put("newUser", created)
                .put("timezone", call.json().optString("timezone")).put("currentTimeStamp", System.currentTimeMillis());
        return new JSONObject().put("accountDto", dto).put("contractNo", "C" + account.getLong("userId"))
                .put("configDto", new JSONObject().put("gameScenesMap", new JSONObject()).put("mstatus", false)
                        .put("withdrawStatus", false));
    }

    private JSONObject accountOf(Call call) throws Refusal {
        JSONObject account = accounts.get(call.header.optString("deviceId"));
        if (account == null || account.optLong("userId") != call.header.optLong("userId")) {
            throw new Refusal(401, "not logged in");
        }
        return account;
    }

    private Object updateFields(Call call) throws Exception {
        JSONObject account = accountOf(call);
        for (Iterator<String> keys = call.json().keys(); keys.hasNext(); ) {
            String key = keys.next();
            account.put(key, call.json().get(key));
        }
        return null;
    }

    /** Stores the conversion data; an install through an invite link counts for the inviter. */
    private Object uploadTransformInfo(Call call) throws Exception {
        JSONObject account = accountOf(call);
        JSONObject conversion = new JSONObject(call.json().optString("conversionInfo", "{}"));
        String code = conversion.optString("inviteCode");
        for (JSONObject inviter : accounts.values()) {
            if (!code.isEmpty() && code.equals(inviter.optString("inviteCode")) && inviter != account) {
                invitedBy.putIfAbsent(account.getLong("userId"),
                        new Object[]{inviter.getLong("userId"), LocalDate.now().toString()});
            }
        }
        return null;
    }

    private List<Object[]> invitesOf(Call call) throws Refusal {
        long userId = accountOf(call).optLong("userId");
        List<Object[]> invites = new ArrayList<>();
        for (Object[] invite : invitedBy.values()) {
            if ((Long) invite[0] == userId) {
                invites.add(invite);
            }
        }
        return invites;
    }

    /** Per day from startDate to endDate (yyyy-MM-dd): the invites that day, times the weight. */
    private JSONArray perDay(Call call, int weight) throws Exception {
        LocalDate start = LocalDate.parse(call.json().getString("startDate"));
        LocalDate end = LocalDate.parse(call.json().getString("endDate"));
        List<Object[]> invites = invitesOf(call);
        JSONArray days = new JSONArray();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            int count = 0;
            for (Object[] invite : invites) {
                count += day.toString().equals(invite[1]) ? 1 : 0;
            }
            days.put(new JSONObject().put("date", day.toString()).put("count", count * weight));
        }
        return days;
    }

    private JSONObject bizConfig(Call call) throws Exception {
        String bizCode = call.json().optString("bizCode");
        JSONObject configs = new JSONObject(new String(Files.readAllBytes(
                Paths.get(BIZ_CONFIG_FILE)), StandardCharsets.UTF_8));
        if (!configs.has(bizCode)) {
            throw new Refusal(1001, "no config for bizCode " + bizCode);
        }
        return new JSONObject().put("bizCode", bizCode).put("config", configs.get(bizCode).toString());
    }

    /**
     * Puts the user in one of the experiment's two groups, the same one on every call; an ended
     * experiment answers success with no data.
     */
    private JSONObject markExperiment(Call call) throws Exception {
        String experimentId = call.json().optString("experimentId");
        if (experimentId.isEmpty()) {
            throw new Refusal(1002, "experimentId is required");
        }
        if (endedExperiments.contains(experimentId)) {
            return null;
        }
        String key = experimentId + "/" + call.header.optString("deviceId");
        Integer group = experimentGroups.get(key);
        if (group == null) {
            group = experimentGroups.size() % 2;
            experimentGroups.put(key, group);
        }
        return new JSONObject().put("markNum", group).put("msg", "group " + group + " of " + experimentId);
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

    /** Registers a device id as a test device, or takes it off the list. */
    public synchronized void testDevice(String deviceId, boolean testDevice) {
        if (testDevice) {
            testDevices.add(deviceId);
        } else {
            testDevices.remove(deviceId);
        }
    }

    /** The user id when logged in, else the device id. */
    private static String account(Call call) {
        String userId = call.header.optString("userId");
        return userId.isEmpty() ? "device:" + call.header.optString("deviceId") : userId;
    }

    /**
     * Answers the store's record of a paid token of this type (found by the token, as the SDK's cp
     * verify sends the game's order id as productId); a verified order awaits delivery.
     */
    private Object verify(Call call, String productType) throws Exception {
        JSONObject record = paidTokens.get(call.json().optString("token"));
        if (record == null || !productType.equals(record.getString("productType"))) {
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
