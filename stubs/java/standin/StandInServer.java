/*
 * Stand-in for the maker's servers (event tracking, mediation, sign-in, account and push), which
 * cannot be reached here. One HTTPS server on 127.0.0.1:443 answers for every host the code names;
 * stubs/server/hosts points those names at this machine and target/server holds its certificate
 * (build/prepare.sh makes both). It keeps what it receives so that a run can show it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    /** One request as the server saw it. */
    public static final class Received {
        public final String host;
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> params;

        Received(String host, String path, Map<String, String> headers, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.headers = headers;
            this.params = params;
        }
    }

    private static HttpsServer server;
    private static final List<Received> requests = new ArrayList<>();
    private static final List<JSONObject> events = new ArrayList<>();
    private static int uploadErrorCode;
    private static String mediationConfig;
    private static final Map<String, String> issuedCodes = new LinkedHashMap<>();
    private static final List<JSONObject> accountUpdates = new ArrayList<>();
    private static final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private static int initInfoCode;

    private StandInServer() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/server/server.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    // ---- what a run or a test reads and sets ----

    public static synchronized List<Received> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The events uploaded so far, each as its dispatcher laid it out, with "channel" added. */
    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    /** 0 accepts event uploads; any other code is answered as the upload's error code. */
    public static synchronized void setUploadErrorCode(int code) {
        uploadErrorCode = code;
    }

    /** The mediation config to serve; null serves stubs/server/mediation_config.json. */
    public static synchronized void setMediationConfig(String json) {
        mediationConfig = json;
    }

    /** The account updates received, each decrypted with the app's key. */
    public static synchronized List<JSONObject> getAccountUpdates() {
        return new ArrayList<>(accountUpdates);
    }

    /** 0 answers getInitInfo with success; any other code is answered as its error code. */
    public static synchronized void setInitInfoCode(int code) {
        initInfoCode = code;
    }

    public static synchronized void clear() {
        requests.clear();
        events.clear();
        uploadErrorCode = 0;
        mediationConfig = null;
    }

    // ---- request handling ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            synchronized (StandInServer.class) {
                requests.add(new Received(host, path, headers, params));
            }
            System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + host + path);
            route(exchange, host, path, params);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void route(HttpExchange exchange, String host, String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/evl/events")) {
            receiveEvents(exchange, path.endsWith("/out") ? "out" : "in", params.get("data"));
        } else if (path.equals("/magnet/mediation/configs")) {
            String config = mediationConfig != null ? mediationConfig : read("stubs/server/mediation_config.json");
            replyJson(exchange, new JSONObject().put("code", 0).put("desc", "ok").put("data", new JSONObject(config)));
        } else if (path.equals("/magnet/mediation/pullAd")) {
            JSONObject creatives = new JSONObject(read("stubs/server/creatives.json"));
            JSONObject creative = creatives.optJSONObject(params.get("placement_id"));
            replyJson(exchange, creative == null ? new JSONObject().put("code", 1004).put("desc", "no ad")
                    : new JSONObject().put("code", 0).put("desc", "ok").put("data", creative));
        } else if (host.endsWith("source.ssp.example") && path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            reply(exchange, 200, name.endsWith(".png") ? "image/png" : "video/mp4",
                    Files.readAllBytes(Paths.get("stubs/server/files", name)));
        } else if (host.endsWith("adserver.example") && path.startsWith("/Ad/")) {
            reply(exchange, 200, "text/html", read("stubs/server/ad_page.html"));
        } else if (host.endsWith("portal-one.example")) {
            portal(exchange, path, params);
        } else if (path.equals("/user/account/getInitInfo")) {
            // Answers with the account data the device last sent to update, or an empty object.
            int code;
            JSONObject account;
            synchronized (StandInServer.class) {
                code = initInfoCode;
                account = accounts.get(params.get("deviceId"));
            }
            replyJson(exchange, code != 0 ? new JSONObject().put("code", code).put("desc", "refused")
                    : new JSONObject().put("code", 0).put("data", account != null ? account : new JSONObject()));
        } else if (path.equals("/user/account/update")) {
            JSONObject update = new JSONObject(decrypt(params.get("encryptString")));
            synchronized (StandInServer.class) {
                accountUpdates.add(update);
                accounts.put(params.get("deviceId"), update);
            }
            replyJson(exchange, new JSONObject().put("code", 0));
        } else if (path.equals("/user/account/pushToken") || path.equals("/api/msg/phoneMaster/byDevice")) {
            // The game server's token endpoint and the push API's device registration keep the
            // fields they receive (see getRequests).
            replyJson(exchange, new JSONObject().put("code", 0));
        } else if (path.equals("/api/echo")) {
            reply(exchange, 200, "text/plain", String.valueOf(params.get("text")));
        } else {
            reply(exchange, 404, "text/plain", "no stand-in for " + host + path);
        }
    }

    /**
     * The sign-in portal: the consent page grants at once and redirects to redirect_uri with the
     * state and a fresh code; the exchange turns an issued code into a game session, once.
     */
    private static void portal(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.equals("/oauth/consent")) {
            String code = java.util.UUID.randomUUID().toString();
            synchronized (StandInServer.class) {
                issuedCodes.put(code, params.get("state"));
            }
            String location = params.get("redirect_uri") + "?state=" + java.net.URLEncoder.encode(params.get("state"), "UTF-8")
                    + "&code=" + code;
            exchange.getResponseHeaders().set("Location", location);
            reply(exchange, 302, "text/plain", "");
        } else if (path.startsWith("/GameCentre/game_auth_cb/")) {
            reply(exchange, 200, "text/html", "<html><body>Signed in</body></html>");
        } else if (path.equals("/GameCentre/game_auth/login")) {
            boolean issued;
            synchronized (StandInServer.class) {
                issued = issuedCodes.remove(params.get("code")) != null;
            }
            if (!issued) {
                replyJson(exchange, new JSONObject().put("code", 40001).put("desc", "invalid code"));
                return;
            }
            String userId = String.valueOf(Math.abs(params.get("code").hashCode()));
            replyJson(exchange, new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("sessionId", java.util.UUID.randomUUID().toString())
                    .put("userdata", new JSONObject().put("userId", userId))));
        } else {
            reply(exchange, 404, "text/plain", "no stand-in for " + path);
        }
    }

    /** Decrypts an account payload with the key and vector the app ships in its strings. */
    private static String decrypt(String text) throws Exception {
        String strings = read("src/main/res/values/strings.xml");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                new javax.crypto.spec.SecretKeySpec(string(strings, "PASSWORD_CRYPT_KEY_ANDROID").getBytes(StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.IvParameterSpec(string(strings, "VECTOR_CRYPT_KEY_ANDROID").getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String string(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no string " + name);
        return m.group(1);
    }

    /** Undoes the client's encoding (Base64 of the gzipped JSON array) and keeps each event. */
    private static void receiveEvents(HttpExchange exchange, String channel, String data) throws Exception {
        int errorCode;
        synchronized (StandInServer.class) {
            errorCode = uploadErrorCode;
        }
        if (errorCode != 0) {
            replyJson(exchange, new JSONObject().put("code", errorCode).put("desc", "upload refused"));
            return;
        }
        byte[] gzipped = Base64.getDecoder().decode(data);
        String json;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray array = new JSONArray(json);
        synchronized (StandInServer.class) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = array.getJSONObject(i);
                event.put("channel", channel);
                events.add(event);
            }
        }
        replyJson(exchange, new JSONObject().put("code", 0).put("desc", "ok").put("data", ""));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    static void replyJson(HttpExchange exchange, JSONObject json) throws IOException {
        reply(exchange, 200, "application/json", json.toString());
    }

    static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        reply(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length == 0) {
            exchange.close();
            return;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
