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
import java.util.List;
import java.util.Map;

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
