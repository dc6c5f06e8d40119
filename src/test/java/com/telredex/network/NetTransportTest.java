/*
 * Exercises the NetSever request path through a small subclass that only supplies its service
 * prefix, posts JSON and collects outcomes in a queue. A success puts the response JSONObject in
 * the queue, while a failure wraps its message in a one-element Object[], so the entry's type
 * alone tells the two apart. The tests cover an encrypted call to the local Backend, a non-zero
 * code in the answer, an HTTP error status from a throwaway server, and a refused connection that
 * is retried before it fails.
 */
package com.telredex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.sun.net.httpserver.HttpServer;
import com.telredex.backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The signed, encrypted transport every server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetTransportTest {
    /**
     * The service prefix "/overseas_attribution_service" followed by
     * "/api/adjust/clientAttribution", as the first test posts it.
     */
    private static final String ATTRIBUTION = "/overseas_attribution_service/api/adjust/clientAttribution";

    /** A service as the SDK's own ones are written: a NetSever subclass. */
    static class Service extends NetSever {
        /**
         * Returned by getFunName. In the first test, getUrl joins it with the path to form
         * ATTRIBUTION.
         */
        private final String funName;

        Service(Context context, String funName) {
            super(context);
            this.funName = funName;
        }

        @Override
        protected String getFunName() {
            return funName;
        }

        /**
         * Builds a request with the URL, body, retry count and both listeners, then hands it to
         * request() with the encrypt flag. Failures are wrapped in Object[] so they stay distinct
         * from a JSONObject success in the same queue.
         */
        void post(String path, JSONObject data, int retry, boolean encrypt, BlockingQueue<Object> results) {
            NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                    .setUrl(getUrl(path))
                    .setRequestData(data)
                    .setRetry(retry)
                    .setSuccess(results::add)
                    .setFail(msg -> results.add(new Object[]{msg}));
            request(builder, encrypt);
        }
    }

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
    }

    @Test
    public void encryptedRequestReachesTheBackendAndSucceeds() throws Exception {
        // Room for four entries, so an extra callback would show up in the queue.
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        new Service(app, "/overseas_attribution_service").post("/api/adjust/clientAttribution",
                new JSONObject().put("network", "Organic"), 0, true, results);

        Object result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("success expected, got " + result, result instanceof JSONObject);
        // Code 0 in the body means success. The recorded call exposes the body and header as the
        // backend received them, and the header carries prdId and a signature.
        assertEquals(0, ((JSONObject) result).getInt("code"));
        Backend.Call call = backend.received(ATTRIBUTION).get(0);
        assertEquals("Organic", call.json().getString("network"));
        assertEquals("1001", call.header.getString("prdId"));
        assertTrue(call.header.has("signature"));
    }

    @Test
    public void nonZeroCodeGoesToTheFailureListener() throws Exception {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        // The backend answers an unknown path with code 404 in the body, which must reach the
        // failure listener.
        new Service(app, "/overseas_attribution_service").post("/api/unknown", new JSONObject(), 0, true, results);

        Object result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("failure expected, got " + result, result instanceof Object[]);
        JSONObject msg = (JSONObject) ((Object[]) result)[0];
        assertEquals(404, msg.getInt("code"));
    }

    @Test
    public void httpErrorStatusGoesToTheFailureListener() throws Exception {
        // Port 0 picks a free port. The handler answers every path with 503 and no body (length
        // -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        try {
            BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
            // An empty prefix and an overridden getHost point the request at this server, and it
            // is sent unencrypted.
            new Service(app, "") {
                @Override
                public String getHost() {
                    return "http://127.0.0.1:" + server.getAddress().getPort();
                }
            }.post("/x", new JSONObject(), 0, false, results);

            Object result = results.poll(10, TimeUnit.SECONDS);
            assertTrue("failure expected, got " + result, result instanceof Object[]);
            assertEquals(503, ((JSONObject) ((Object[]) result)[0]).getInt("code"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionIsRetriedThenFailsOnce() throws Exception {
        int port;
        // Binding to port 0 and closing at once yields a port with no listener, so every connect
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ShadowLog.clear();
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        new Service(app, "") {
            @Override
            public String getHost() {
                return "http://127.0.0.1:" + port;
            }
        }.post("/x", new JSONObject(), 2, false, results);

        Object result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(result instanceof Object[]);
        assertTrue(((JSONObject) ((Object[]) result)[0]).has("msg"));
        // The pause gives a late second failure time to arrive before the queue is checked as
        // empty.
        Thread.sleep(200);
        assertEquals("exactly one failure", 0, results.size());
        String retryText = app.getString(R.string.network_retry);
        // Counts the NetRequest log lines that begin with the network_retry string; retry 2 must
        // produce exactly two.
        long retries = ShadowLog.getLogsForTag("NetRequest").stream()
                .filter(log -> log.msg.startsWith(retryText)).count();
        assertEquals(2, retries);
    }
}
