/*
 * Stand-in for the app catalog server that RetrofitManager talks to, which can't be had. It serves
 * every requestType of goko.app.rest.RestService on this machine from a data file
 * (stubs/goko/catalog/catalog.json, or the path in the system property goko.catalog.data),
 * filtering, ordering and paging that data, and keeps users, favourites, suggestions, sent apps
 * and tokens in memory. Keys are the @SerializedName keys of goko.app.model and
 * goko.app.restcontent. It also serves plain one-colour PNGs under /img/ for the screenshots.
 *
 * Run: java -cp <classes>:<gson.jar> goko.catalog.CatalogServer [port]  (default 8080), then
 * start the app with -Dgoko.catalog.url=http://127.0.0.1:PORT/api/appinfo/v16/
 */
package goko.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class CatalogServer implements HttpHandler {

    public static final String API_PATH = "/api/appinfo/v16/";
    private static final int PAGE = 20;      // apps per getApps page; "limit" is the offset
    private static final int ROW = 10;       // apps per row of the main response
    private static final String[] APP_KEYS = {"id_app", "name_app", "id_dev", "package_app", "rating_app",
            "rating_count", "type", "id_category", "free", "freemium", "price", "icon", "short_description",
            "iconColor", "id_app_prim", "device"};

    private final HttpServer server;
    private final String dataPath;
    private JsonObject data;
    private Map<Integer, User> users;
    private Map<String, Set<String>> sentApps;   // androidId -> packages reported by sendApps
    private Set<String> suggestions;
    private int nextUserId;

    private static class User {
        boolean notification = true;
        Set<Integer> favos = new HashSet<>();
        String fcmToken;
        int timeZone;
    }

    /** An answer other than 200. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private CatalogServer(int port, String dataPath) throws IOException {
        this.dataPath = dataPath;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static CatalogServer start(int port) throws IOException {
        return new CatalogServer(port, System.getProperty("goko.catalog.data", "stubs/goko/catalog/catalog.json"));
    }

    public static void main(String[] args) throws IOException {
        CatalogServer catalogServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Catalog stand-in at " + catalogServer.getBaseUrl());
    }

    /** The base URL for goko.catalog.url, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    /** The loaded data; changes show in the next answers until reset. */
    public synchronized JsonObject data() {
        return data;
    }

    /** Reloads the data file and forgets users, favourites, suggestions, sent apps and tokens. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        users = new HashMap<>();
        sentApps = new HashMap<>();
        suggestions = new LinkedHashSet<>();
        nextUserId = 1;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                type = "image/png";
                body = image(path);
            } else if (path.equals(API_PATH)) {
                Map<String, String> params = params(exchange);
                JsonObject answer;
                synchronized (this) {
                    answer = answer(params, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Failure(404, "no such path");
            }
        } catch (Failure f) {
            code = f.code;
            JsonObject error = new JsonObject();
            error.addProperty("success", 0);
            error.addProperty("message", f.getMessage());
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query values, plus the form fields of a POST body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addPairs(params, exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            addPairs(params, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addPairs(Map<String, String> params, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private JsonObject answer(Map<String, String> p, String host) {
        switch (num(p, "requestType", 0)) {
            case 1: return getMain(p);
            case 2: return getCategories(p);
            case 3: return getApps(p);
            case 4: return getApp(p, host);
            case 5: return getDevs(p);
            case 6: return addSuggestion(p);
            case 7: return getAppsFavo(p);
            case 8: return getStartUser(p);
            case 9: return getStartInfo(p);
            case 10: return sendApps(p);
            case 11: return setFcmToken(p);
            case 12: return getTranslationInfo();
            case 13: return setNotification(p);
            case 14: return setFavo(p);
            default: throw new Failure(400, "unknown requestType");
        }
    }

    // ---- requests ----

    private JsonObject getMain(Map<String, String> p) {
        List<JsonObject> all = apps(num(p, "device", 0));
        List<JsonObject> special = new ArrayList<>();
        List<JsonObject> house = new ArrayList<>();
        for (JsonObject a : all) {
            if (num(a, "special") == 1) special.add(a);
            if (num(a, "id_dev") == num(data, "house_dev_id")) house.add(a);
        }
        JsonObject answer = ok();
        answer.add("apps_new", appList(head(sorted(all, 0, true), ROW)));
        answer.add("apps_special", appList(head(sorted(special, 0, true), ROW)));
        answer.addProperty("apps_special_string", str(data, "apps_special_string"));
        answer.add("apps_top", appList(head(sorted(all, 4, true), ROW)));
        answer.add("apps_best", appList(head(sorted(all, 2, true), ROW)));
        answer.add("apps_goko", appList(sorted(house, 1, false)));
        // the spotlight: the app most users hold as favourite
        JsonObject spot = null;
        for (JsonObject a : sorted(all, 2, true)) {
            if (spot == null || favoCount(a) > favoCount(spot)) spot = a;
        }
        answer.add("apps_spot", appList(spot == null ? new ArrayList<JsonObject>() : Collections.singletonList(spot)));
        JsonArray news = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("news")) {
            if (num(n.getAsJsonObject(), "id_news") > num(p, "last_news_top", 0)) news.add(n);
        }
        answer.add("news", news);
        return answer;
    }

    private JsonObject getCategories(Map<String, String> p) {
        List<JsonObject> apps = apps(num(p, "device", 0));
        int special = num(p, "special", -1);
        JsonArray categories = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (num(category, "type_category") != num(p, "type", 0)) continue;
            int count = 0;
            for (JsonObject a : apps) {
                if (num(a, "id_category") == num(category, "id_category") && fitsSpecial(a, special)) count++;
            }
            JsonObject c = category.deepCopy();
            c.addProperty("count_apps", count);
            categories.add(c);
        }
        JsonObject answer = ok();
        answer.add("categories", categories);
        return answer;
    }

    /**
     * Types 3 (the countLimit newest, in one answer), 7 (new) and 8 (best) are fixed lists: the
     * screens showing them hide the filter options, so only the device applies. Every other type is
     * filtered.
     */
    private JsonObject getApps(Map<String, String> p) {
        List<JsonObject> list = apps(num(p, "device", 0));
        int type = num(p, "type", 0);
        int offset = num(p, "limit", 0);
        if (type == 3) {
            list = head(sorted(list, 0, true), num(p, "countLimit", 0));
            offset = 0;
        } else if (type == 7) {
            list = sorted(list, 0, true);
        } else if (type == 8) {
            list = sorted(list, 2, true);
        } else {
            List<JsonObject> found = new ArrayList<>();
            int special = "true".equals(p.get("specialOnly")) ? 1 : num(p, "special", -1);
            int categoryId = num(p, "categoryId", 0);
            int devId = num(p, "devId", 0);
            int price = num(p, "free", 2);
            String text = "true".equals(p.get("search")) && p.get("searchText") != null
                    ? p.get("searchText").trim().toLowerCase(Locale.ROOT) : "";
            float rating;
            try {
                rating = p.containsKey("rating") ? Float.parseFloat(p.get("rating")) : 0f;
            } catch (NumberFormatException e) {
                throw new Failure(400, "rating is not a number");
            }
            int ratingCount = num(p, "ratingCount", 0);
            for (JsonObject a : list) {
                if ((type == 1 || type == 2 || type == 6) && num(a, "type") != type) continue;
                if (!fitsSpecial(a, special)) continue;
                if (categoryId > 0 && num(a, "id_category") != categoryId) continue;
                if (devId > 0 && num(a, "id_dev") != devId) continue;
                if (price == 0 && num(a, "free") != 0 || price == 1 && num(a, "free") == 0) continue;
                if (a.get("rating_app").getAsFloat() < rating || num(a, "rating_count") < ratingCount) continue;
                if (!text.isEmpty() && !(str(a, "name_app") + "\n" + devName(a) + "\n" + str(a, "short_description"))
                        .toLowerCase(Locale.ROOT).contains(text)) continue;
                found.add(a);
            }
            list = sorted(found, num(p, "orderBy", 0), num(p, "orderWay", 0) == 1);
        }
        JsonObject answer = ok();
        answer.add("apps", appList(list.subList(Math.min(Math.max(offset, 0), list.size()),
                Math.min(Math.max(offset, 0) + (type == 3 ? list.size() : PAGE), list.size()))));
        answer.addProperty("count_all", list.size());
        return answer;
    }

    private JsonObject getApp(Map<String, String> p, String host) {
        JsonObject a = findApp(num(p, "appId", 0));
        if (a == null) throw new Failure(404, "no such app");
        JsonObject info = new JsonObject();
        info.addProperty("description", str(a, "description"));
        info.addProperty("shortDescription", str(a, "short_description"));
        info.addProperty("changelog", str(a, "changelog"));
        info.addProperty("promo", str(a, "promo"));
        info.addProperty("rating_count", num(a, "rating_count"));
        info.addProperty("size", str(a, "size"));
        info.addProperty("downloads", str(a, "downloads"));
        info.addProperty("update", num(a, "update"));
        info.addProperty("special", num(a, "special"));
        JsonArray screens = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("screens")) {
            JsonObject screen = e.getAsJsonObject().deepCopy();
            screen.addProperty("screen", host + str(screen, "screen"));
            screens.add(screen);
        }
        info.add("screens", screens);
        info.addProperty("favoCount", favoCount(a));
        info.addProperty("device", num(a, "device"));
        // "apps": the developer's other apps
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject other : apps(0)) {
            if (num(other, "id_dev") == num(a, "id_dev") && other != a) others.add(other);
        }
        JsonObject apps = new JsonObject();
        apps.add("apps", appList(sorted(others, 0, true)));
        JsonObject answer = ok();
        answer.add("appInfo", info);
        answer.add("apps", apps);
        return answer;
    }

    /** Developers with apps on the asked device, by name; apps_count_total counts every device. */
    private JsonObject getDevs(Map<String, String> p) {
        List<JsonObject> devs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("devs")) {
            JsonObject dev = e.getAsJsonObject().deepCopy();
            int count = 0;
            int total = 0;
            for (JsonObject a : apps(0)) {
                if (num(a, "id_dev") != num(dev, "dev_id")) continue;
                total++;
                if (fitsDevice(a, num(p, "device", 0))) count++;
            }
            dev.addProperty("apps_count", count);
            dev.addProperty("apps_count_total", total);
            if (count > 0) devs.add(dev);
        }
        Collections.sort(devs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "dev_name").compareToIgnoreCase(str(b, "dev_name"));
            }
        });
        JsonObject answer = ok();
        answer.add("devs", new JsonArray());
        for (JsonObject dev : devs) {
            answer.getAsJsonArray("devs").add(dev);
        }
        return answer;
    }

    /** appUrl holds a package id: a listed one answers its app, a new one is queued (insert 1). */
    private JsonObject addSuggestion(Map<String, String> p) {
        String packageId = p.containsKey("appUrl") ? p.get("appUrl").trim() : "";
        JsonObject answer = ok();
        if (!packageId.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")) {
            answer.addProperty("success", 0);
            answer.addProperty("insert", 0);
            answer.addProperty("message", "no package id");
            return answer;
        }
        for (JsonObject a : apps(0)) {
            if (str(a, "package_app").equals(packageId)) {
                answer.add("app", app(a));
                answer.addProperty("insert", 0);
                return answer;
            }
        }
        suggestions.add(packageId);
        answer.addProperty("insert", 1);
        return answer;
    }

    /** appIds is a JSON array of ids, e.g. [101,203]; unknown ids are left out. */
    private JsonObject getAppsFavo(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        try {
            for (JsonElement id : JsonParser.parseString(p.containsKey("appIds") ? p.get("appIds") : "[]").getAsJsonArray()) {
                JsonObject a = findApp(id.getAsInt());
                if (a != null) list.add(a);
            }
        } catch (RuntimeException e) {
            throw new Failure(400, "appIds is not a JSON array of ids");
        }
        JsonObject answer = ok();
        answer.add("apps", appList(list));
        answer.addProperty("count_all", list.size());
        return answer;
    }

    /** A new user; nothing is new to it yet. */
    private JsonObject getStartUser(Map<String, String> p) {
        int userId = nextUserId++;
        users.put(userId, new User());
        return start(userId, 0, p);
    }

    /** A user this server doesn't know (it forgets on restart) is taken on under its id. */
    private JsonObject getStartInfo(Map<String, String> p) {
        user(p);
        int userId = num(p, "userId", 0);
        int newApps = 0;
        for (JsonObject a : apps(0)) {
            if (num(a, "id_app_prim") > num(p, "appIdLast", 0)) newApps++;
        }
        return start(userId, newApps, p);
    }

    private JsonObject start(int userId, int newApps, Map<String, String> p) {
        JsonObject answer = ok();
        answer.addProperty("user_id", userId);
        answer.addProperty("version", num(data, "version"));
        answer.addProperty("min_version", num(data, "min_version"));
        answer.addProperty("notification", users.get(userId).notification ? 1 : 0);
        answer.addProperty("new_apps_count", newApps);
        answer.addProperty("promote", num(data, "promote"));
        answer.addProperty("advertCount", num(data, "advertCount"));
        answer.addProperty("advertFull", num(data, "advertFull"));
        // needed unless the locale's language is fully translated
        boolean needed = true;
        String locale = p.containsKey("locale") ? p.get("locale").toLowerCase(Locale.ROOT) : "";
        for (JsonElement e : data.getAsJsonArray("translations")) {
            String language = str(e.getAsJsonObject(), "short_language").toLowerCase(Locale.ROOT).replace('-', '_');
            if (!locale.isEmpty() && (language.equals(locale.replace('-', '_')) || language.split("_")[0].equals(locale))
                    && num(e.getAsJsonObject(), "percent_translated") >= 100) {
                needed = false;
            }
        }
        answer.addProperty("translation_needed", needed);
        return answer;
    }

    /** Stores the packages a device reports; answers a JSON boolean success. */
    private JsonObject sendApps(Map<String, String> p) {
        Set<String> stored = sentApps.get(p.get("androidId"));
        if (stored == null) {
            stored = new LinkedHashSet<>();
            sentApps.put(p.get("androidId"), stored);
        }
        try {
            for (JsonElement e : JsonParser.parseString(p.containsKey("apps") ? p.get("apps") : "[]").getAsJsonArray()) {
                stored.add(str(e.getAsJsonObject(), "package_app"));
            }
        } catch (RuntimeException e) {
            throw new Failure(400, "apps is not a JSON list of apps");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private JsonObject setFcmToken(Map<String, String> p) {
        User user = user(p);
        user.fcmToken = p.get("fcmToken");
        user.timeZone = num(p, "timeZone", 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private JsonObject getTranslationInfo() {
        JsonObject answer = ok();
        answer.add("translations", data.getAsJsonArray("translations").deepCopy());
        return answer;
    }

    private JsonObject setNotification(Map<String, String> p) {
        user(p).notification = "true".equals(p.get("notification"));
        return ok();
    }

    /** toggleFavo true adds the app to the user's favourites, false removes it. */
    private JsonObject setFavo(Map<String, String> p) {
        int appId = num(p, "appId", 0);
        if (findApp(appId) == null) throw new Failure(404, "no such app");
        User user = user(p);
        if ("true".equals(p.get("toggleFavo"))) {
            user.favos.add(appId);
        } else {
            user.favos.remove(appId);
        }
        return ok();
    }

    // ---- helpers ----

    /** The user of the userId parameter; a positive id unknown here is taken on. */
    private User user(Map<String, String> p) {
        int userId = num(p, "userId", 0);
        if (userId <= 0) throw new Failure(400, "no user");
        if (!users.containsKey(userId)) {
            users.put(userId, new User());
            nextUserId = Math.max(nextUserId, userId + 1);
        }
        return users.get(userId);
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        return answer;
    }

    /** The apps for a device: 0 asks for all, otherwise the app's device mask must share a bit. */
    private List<JsonObject> apps(int device) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (fitsDevice(e.getAsJsonObject(), device)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static boolean fitsDevice(JsonObject a, int device) {
        return device <= 0 || num(a, "device") == 0 || (num(a, "device") & device) != 0;
    }

    /** -1 all, 0 no specials, 1 only specials. */
    private static boolean fitsSpecial(JsonObject a, int special) {
        return special < 0 || (num(a, "special") == 1) == (special > 0);
    }

    private JsonObject findApp(int appId) {
        for (JsonObject a : apps(0)) {
            if (num(a, "id_app") == appId) return a;
        }
        return null;
    }

    private String devName(JsonObject a) {
        for (JsonElement e : data.getAsJsonArray("devs")) {
            if (num(e.getAsJsonObject(), "dev_id") == num(a, "id_dev")) return str(e.getAsJsonObject(), "dev_name");
        }
        return "";
    }

    private int favoCount(JsonObject a) {
        int count = num(a, "favo_count");
        for (User user : users.values()) {
            if (user.favos.contains(num(a, "id_app"))) count++;
        }
        return count;
    }

    private JsonObject app(JsonObject a) {
        JsonObject app = new JsonObject();
        for (String key : APP_KEYS) {
            if (a.has(key)) app.add(key, a.get(key));
        }
        app.addProperty("name_dev", devName(a));
        return app;
    }

    private JsonArray appList(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject a : list) {
            array.add(app(a));
        }
        return array;
    }

    /** orderBy 0 date (listing order), 1 name, 2 rating, 3 price, 4 downloads; ties by date. */
    private static List<JsonObject> sorted(List<JsonObject> list, final int orderBy, boolean descending) {
        Comparator<JsonObject> comparator = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = 0;
                switch (orderBy) {
                    case 1: c = str(a, "name_app").compareToIgnoreCase(str(b, "name_app")); break;
                    case 2: c = Float.compare(a.get("rating_app").getAsFloat(), b.get("rating_app").getAsFloat()); break;
                    case 3: c = Double.compare(price(a), price(b)); break;
                    case 4: c = Long.compare(downloads(a), downloads(b)); break;
                }
                return c != 0 ? c : Integer.compare(num(a, "id_app_prim"), num(b, "id_app_prim"));
            }
        };
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.sort(copy, descending ? Collections.reverseOrder(comparator) : comparator);
        return copy;
    }

    private static double price(JsonObject a) {
        return num(a, "free") == 0 ? 0 : Double.parseDouble(str(a, "price"));
    }

    /** "100,000+" counts as 100000. */
    private static long downloads(JsonObject a) {
        String digits = str(a, "downloads").replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static List<JsonObject> head(List<JsonObject> list, int count) {
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(count, list.size()))));
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            throw new Failure(400, key + " is not a number");
        }
    }

    /** A 64x36 PNG in one colour taken from the path, for screenshot addresses. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
