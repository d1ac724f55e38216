// Stand-in for the app's backend server, over HTTPS on this machine: device registration and revocation at
// /api/mobile-device.php, reminder status reports at /api/mobile-reminder.php. It keeps what it is sent and
// answers from it. Runs and tests point the app's host names at this machine (jdk.net.hosts.file) and trust
// its certificate; its key store is named by the system property backend.keystore.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    public static final int PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Registered devices by deviceId, as their last registration sent them. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** Accepted revocations, in order. */
    public final List<JSONObject> revocations = new CopyOnWriteArrayList<>();
    /** Accepted reminder status reports, in order. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    private BackendServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(System.getProperty("backend.keystore"))) {
            keys.load(input, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/mobile-device.php", this::device);
        server.createContext("/api/mobile-reminder.php", this::reminder);
    }

    public static BackendServer start() throws Exception {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void device(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = read(exchange);
            String method = exchange.getRequestMethod();
            if ("POST".equals(method)) {
                String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                if (!authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
                    reply(exchange, 401, new JSONObject().put("ok", false).put("errorCode", "unauthorized"));
                } else if (!"refresh-token".equals(body.optString("action")) || missing(body, "pushToken", "deviceId", "revocationToken", "accountBinding")) {
                    reply(exchange, 400, new JSONObject().put("ok", false).put("errorCode", "invalid_request"));
                } else {
                    devices.put(body.getString("deviceId"), body.put("sessionToken", authorization.substring(7).trim()));
                    reply(exchange, 200, new JSONObject().put("ok", true)
                            .put("account", new JSONObject().put("accountBinding", body.getString("accountBinding"))));
                }
            } else if ("DELETE".equals(method)) {
                JSONObject device = devices.get(body.optString("deviceId"));
                if (device == null && revoked(body.optString("deviceId"))) {
                    reply(exchange, 410, new JSONObject().put("ok", false).put("errorCode", "device_revoked"));
                } else if (device == null || missing(body, "revocationToken", "accountBinding")
                        || !device.optString("revocationToken").equals(body.optString("revocationToken"))
                        || !device.optString("accountBinding").equals(body.optString("accountBinding"))) {
                    reply(exchange, 403, new JSONObject().put("ok", false).put("errorCode", "invalid_revocation_proof"));
                } else {
                    devices.remove(body.optString("deviceId"));
                    revocations.add(body);
                    reply(exchange, 200, new JSONObject().put("ok", true).put("revoked", true));
                }
            } else {
                reply(exchange, 405, new JSONObject().put("ok", false).put("errorCode", "method_not_allowed"));
            }
        } catch (JSONException error) {
            reply(exchange, 400, "{\"ok\":false,\"errorCode\":\"invalid_json\"}");
        }
    }

    private void reminder(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = read(exchange);
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, new JSONObject().put("ok", false).put("errorCode", "method_not_allowed"));
            } else if (missing(body, "reminderId", "action") || (missing(body, "deliveryToken") && missing(body, "ackToken"))) {
                reply(exchange, 400, new JSONObject().put("ok", false).put("errorCode", "invalid_request"));
            } else {
                reports.add(body);
                reply(exchange, 200, new JSONObject().put("ok", true));
            }
        } catch (JSONException error) {
            reply(exchange, 400, "{\"ok\":false,\"errorCode\":\"invalid_json\"}");
        }
    }

    private boolean revoked(String deviceId) {
        for (JSONObject revocation : revocations) if (revocation.optString("deviceId").equals(deviceId)) return true;
        return false;
    }

    private static boolean missing(JSONObject body, String... keys) {
        for (String key : keys) if (body.optString(key).trim().isEmpty()) return true;
        return false;
    }

    private static JSONObject read(HttpExchange exchange) throws IOException, JSONException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        return bytes.length == 0 ? new JSONObject() : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
