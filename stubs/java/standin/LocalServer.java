/*
 * Stand-in for the servers the app calls, which can't be had here: the weather service and its
 * IP lookup, the wallpaper list and image server, and the account sign-in with its user-info
 * answer. One local HTTP server computes each answer from the request and from the data it ships
 * in stubs/data: a list of cities with their weather, and a folder of wallpaper images per
 * category. It also takes the feedback the app sends, and keeps it (GET /feedback lists it). The
 * app reaches it through the Java system properties that its URLs read (lockscreen.weather.url,
 * lockscreen.iplookup.url, lockscreen.wallpaper.url, lockscreen.signin.url,
 * lockscreen.userinfo.url, lockscreen.feedback.url); start() sets them all.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalServer {
    private final File data;
    private final JSONArray cities;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** Each feedback taken: its package, version and text. */
    private final JSONArray feedback = new JSONArray();
    private HttpServer server;
    private String base;

    public LocalServer(File dataDir) throws IOException {
        data = dataDir;
        cities = JSON.parseArray(new String(Files.readAllBytes(new File(dataDir, "cities.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Starts on a free port of this machine and points the app's URLs at it. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String name : new String[]{"weather", "iplookup", "wallpaper", "signin", "userinfo", "feedback"}) {
            System.setProperty("lockscreen." + name + ".url", base);
        }
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/appLock/getIp")) {
                json(exchange, new JSONObject().fluentPut("response", exchange.getRemoteAddress().getAddress().getHostAddress()));
            } else if (path.equals("/locations/v1/cities/ipaddress.json")) {
                JSONObject city = find("ip", query.get("q"));
                if (city == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    json(exchange, location(city));
                }
            } else if (path.equals("/locations/v1/cities/geoposition/search.json")) {
                String[] at = query.get("q").split(",");
                json(exchange, location(nearest(Double.parseDouble(at[0]), Double.parseDouble(at[1]))));
            } else if (path.equals("/locations/v1/cities/autocomplete.json")) {
                JSONArray found = new JSONArray();
                for (int i = 0; i < cities.size(); i++) {
                    JSONObject city = cities.getJSONObject(i);
                    if (city.getString("name").toLowerCase(Locale.US).startsWith(query.get("q").toLowerCase(Locale.US))) {
                        found.add(location(city).fluentPut("AdministrativeArea", new JSONObject().fluentPut("LocalizedName", city.getString("area"))));
                    }
                }
                json(exchange, found);
            } else if (path.startsWith("/currentconditions/v1/")) {
                JSONObject city = find("key", keyOf(path));
                json(exchange, new JSONArray(Arrays.<Object>asList(new JSONObject().fluentPut("WeatherIcon", city.getIntValue("icon"))
                        .fluentPut("Temperature", new JSONObject().fluentPut("Imperial",
                                new JSONObject().fluentPut("Value", city.getIntValue("temp")).fluentPut("Unit", "F"))))));
            } else if (path.startsWith("/forecasts/v1/daily/5day/")) {
                json(exchange, forecast(find("key", keyOf(path))));
            } else if (path.startsWith("/forecast/")) {
                JSONObject city = find("key", path.substring("/forecast/".length()));
                send(exchange, 200, "text/html", ("<html><body><h1>" + city.getString("name") + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/mobowp/getList")) {
                json(exchange, wallpapers(query.get("type"), Integer.parseInt(query.get("page")), Integer.parseInt(query.get("count"))));
            } else if (path.startsWith("/wp/")) {
                File file = new File(new File(data, "wallpapers"), path.substring("/wp/".length()));
                send(exchange, file.isFile() ? 200 : 404, "image/jpeg", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.equals("/o/oauth2/auth")) {
                // The account the user signs in with is named by login_hint.
                String token = Long.toHexString(System.nanoTime());
                tokens.put(token, query.get("login_hint"));
                exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "#access_token=" + token + "&token_type=Bearer");
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (path.equals("/oauth2/v1/userinfo")) {
                String email = tokens.get(exchange.getRequestHeaders().getFirst("Authorization").replace("Bearer ", ""));
                if (email == null) {
                    send(exchange, 401, "text/plain", new byte[0]);
                } else {
                    json(exchange, new JSONObject().fluentPut("email", email));
                }
            } else if (path.equals("/feedback") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (feedback) {
                    feedback.add(new JSONObject().fluentPut("pkg", form.get("pkg"))
                            .fluentPut("version", form.get("version")).fluentPut("text", form.get("text")));
                }
                json(exchange, new JSONObject().fluentPut("taken", true));
            } else if (path.equals("/feedback")) {
                synchronized (feedback) {
                    json(exchange, feedback);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject location(JSONObject city) {
        return new JSONObject().fluentPut("Type", "City").fluentPut("Key", city.getString("key"))
                .fluentPut("LocalizedName", city.getString("name")).fluentPut("EnglishName", city.getString("name"));
    }

    private JSONObject forecast(JSONObject city) {
        JSONArray days = new JSONArray();
        JSONArray values = city.getJSONArray("days");
        for (int i = 0; i < values.size(); i++) {
            JSONArray day = values.getJSONArray(i);
            days.add(new JSONObject()
                    .fluentPut("Temperature", new JSONObject()
                            .fluentPut("Minimum", new JSONObject().fluentPut("Value", day.getIntValue(0)))
                            .fluentPut("Maximum", new JSONObject().fluentPut("Value", day.getIntValue(1))))
                    .fluentPut("Day", new JSONObject().fluentPut("Icon", day.getIntValue(2))));
        }
        return new JSONObject().fluentPut("Headline", new JSONObject()
                .fluentPut("EffectiveDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .fluentPut("MobileLink", base + "/forecast/" + city.getString("key")))
                .fluentPut("DailyForecasts", days);
    }

    /** One page of a category's images, in name order. */
    private JSONObject wallpapers(String category, int page, int count) {
        String[] names = new File(new File(data, "wallpapers"), category).list();
        JSONArray list = new JSONArray();
        if (names != null) {
            Arrays.sort(names);
            for (int i = page * count; i < Math.min(names.length, (page + 1) * count); i++) {
                String url = base + "/wp/" + category + "/" + names[i];
                list.add(new JSONObject().fluentPut("img", url).fluentPut("thumbnail", url));
            }
        }
        return new JSONObject().fluentPut("list", list);
    }

    private JSONObject find(String field, String value) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.getJSONObject(i).getString(field).equals(value)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject nearest(double lat, double lon) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double distance = Math.hypot(city.getDoubleValue("lat") - lat, city.getDoubleValue("lon") - lon);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private static String keyOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
