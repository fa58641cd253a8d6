package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's API server: an HTTP server on the loopback address that answers the
 * form posts of JPApiHelper, one handler per `api` name, on its own data (data.json beside this
 * folder, loaded at start and changed by the calls that change things). Replies have the app's
 * shape: {"state": "ok" | "no" | "no_login", "msg": ..., "data": ...}.
 */
public class ApiServer {

    interface Api {
        Object handle(Map<String, String> form) throws Refused;
    }

    /** A refusal: its state and message are the reply. */
    static class Refused extends Exception {
        final String state;

        Refused(String state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();

    private ApiServer(int port) throws IOException {
        db = load("data.json");
        api("login", this::login);
        api("userinfo", form -> userJson(user(form)));
        // each group of apis registers here
        GameApis.register(this);
        MiluApis.register(this);
        VipApis.register(this);
        AccountApis.register(this);
        MeApis.register(this);
        PlusApis.register(this);
        PayApis.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/apk/", this::apk);
        http.start();
    }

    /** Reads a data file of this folder. */
    static JsonObject load(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A new unpaid order of the user, added to the orders; its id is the prefix and its number. */
    static JsonObject newOrder(JsonArray orders, String prefix, String uid) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", prefix + (orders.size() + 1));
        order.addProperty("uid", uid);
        order.addProperty("status", "unpaid");
        orders.add(order);
        return order;
    }

    void api(String name, Api handler) {
        apis.put(name, handler);
    }

    /** Serves the html page at the path, to GET requests. */
    void page(String path, String html) {
        pages.put(path, html);
    }

    /** Starts a server on the port (0: any free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's data, for a test to look at or change. */
    public JsonObject data() {
        return db;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String page = pages.get(exchange.getRequestURI().getPath());
        if (page != null && "GET".equals(exchange.getRequestMethod())) {
            reply(exchange, "text/html; charset=utf-8", page);
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        Api api = apis.get(form.getOrDefault("api", ""));
        try {
            if (api == null) {
                throw new Refused("no", "未知接口: " + form.get("api"));
            }
            reply.addProperty("state", "ok");
            reply.add("data", new Gson().toJsonTree(api.handle(form)));
        } catch (Refused r) {
            reply.addProperty("state", r.state);
            reply.addProperty("msg", r.getMessage());
        }
        reply(exchange, "application/json; charset=utf-8", reply.toString());
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A game's install package (GET /apk/NAME): the bytes of its path, repeated to 64 KB. */
    private synchronized void apk(HttpExchange exchange) throws IOException {
        byte[] path = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = path[i % path.length];
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private Object login(Map<String, String> form) throws Refused {
        String username = form.getOrDefault("username", "");
        if (username.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            throw new Refused("no", "请输入账号和密码");
        }
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (username.equals(user.get("username").getAsString())) {
                if (!form.get("password").equals(user.get("password").getAsString())) {
                    throw new Refused("no", "密码错误");
                }
                tokens.put(user.get("uid").getAsInt(), UUID.randomUUID().toString());
                return userJson(user);
            }
        }
        throw new Refused("no", "账号不存在");
    }

    /** The user that the form's uid and token name, or the no_login refusal. */
    JsonObject user(Map<String, String> form) throws Refused {
        String uid = form.getOrDefault("uid", "");
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid)
                    && form.getOrDefault("token", "").equals(tokens.get(user.get("uid").getAsInt()))) {
                return user;
            }
        }
        throw new Refused("no_login", "no_login");
    }

    /** What the app may see of a user: all but the password, with the session's token. */
    private JsonObject userJson(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.addProperty("token", tokens.get(user.get("uid").getAsInt()));
        return out;
    }
}
