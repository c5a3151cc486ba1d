/*
 * Replacement for the app's servers (every https://www.*.example/... address in the app), which
 * cannot be had. A small HTTPS server on 127.0.0.1:443 that answers every request the app sends
 * (shared/ENDPOINTS.md) from its own data files in stubs/data: surf spots, places and ocean
 * organisations. Reports and forecasts are computed from each spot's base conditions, varied by the
 * hour; users, spot lists and settings sent by the app are kept in memory.
 * Pure JDK (com.sun.net.httpserver), so it runs inside the Robolectric test JVM and on its own.
 */
package surfserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement server. {@link #start()} starts it once per JVM (class loader); {@link #received}
 * lists the path and query of every request that arrived.
 */
public class SurfServer {

    /** Path + "?" + query of every request received, in order of arrival. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static final String ICON_URL = "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/";
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final Pattern ADD_LOCATION = Pattern.compile("/android/addLocation(\\d+)\\.php");
    private static final Pattern BEST = Pattern.compile("/android/best(\\d+)_forecast\\.php");

    private static boolean started = false;
    private static List<Map<String, String>> spots;
    private static List<Map<String, String>> places;
    private static List<Map<String, String>> orgs;

    // What the app sent, kept in memory: users by android_id, each user's spot ids,
    // how often each spot's forecast and each organisation were asked for.
    private static final Map<String, Map<String, String>> users = new HashMap<>();
    private static final Map<String, List<String>> userSpots = new HashMap<>();
    private static final Map<String, Integer> forecastCounts = new HashMap<>();
    private static final Map<String, Integer> charityCounts = new HashMap<>();

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            String data = System.getProperty("stub.data", "stubs/data");
            spots = readTsv(data + "/spots.tsv");
            places = readTsv(data + "/places.tsv");
            orgs = readTsv(data + "/orgs.tsv");

            char[] pass = "stubpass".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "surfserver");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.start();
            System.out.println("surfserver: serving on 127.0.0.1:443");
        } catch (BindException e) {
            System.out.println("surfserver: port 443 already taken, another copy serves");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        received.add(query == null ? path : path + "?" + query);
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);

        String body;
        int status = 200;
        try {
            body = answer(host, path, params(query));
            if (body == null) {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "error";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer for a request, or null for an unknown host and path. */
    private static synchronized String answer(String host, String path, Map<String, String> p) {
        Matcher m;
        if (host.equals("www.surfreport-api.example") && path.equals("/android/create_user.php")) {
            Map<String, String> user = user(p);
            if (!user.containsKey("mash")) {
                user.putAll(p);
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                StringBuilder mash = new StringBuilder();
                for (byte x : b) {
                    mash.append(String.format("%02x", x));
                }
                user.put("mash", mash.toString());
            }
            return json(Collections.singletonList(obj("mash", user.get("mash"))));
        }
        if (host.equals("www.surfreport-api.example") && path.equals("/android/updateTimeZone.php")) {
            user(p).put("timezone", p.get("timezone"));
            return json(Collections.singletonList(obj("android_id", p.get("android_id"), "timezone", p.get("timezone"))));
        }
        if (host.equals("www.surfreports.example") && path.equals("/surf1report_android_v1.php")) {
            Map<String, String> spot = spot(p.get("id1"));
            List<Object> out = new ArrayList<>();
            if (spot != null) {
                out.add(hour(spot, Integer.parseInt(p.get("seq")), "report"));
            }
            return json(out);
        }
        if (host.equals("www.surfreports.example") && path.equals("/android/forecast_paid_android_v1.php")) {
            return json(forecast(p.get("id"), 168));
        }
        if (host.equals("www.surfreports.example") && path.equals("/android/forecast_free_android_v1.php")) {
            return json(forecast(p.get("id"), 72));
        }
        if ((host.equals("www.surfreports.example") || host.equals("www.surf-forecast-server.example"))
                && path.equals("/android/forecast_paid_android_v3.php")) {
            return json(forecast(p.get("id"), 168));
        }
        if (host.equals("www.surfreports.example") && ADD_LOCATION.matcher(path).matches()) {
            List<String> list = spotList(p.get("android_id"));
            if (!list.contains(p.get("selectedLocationID"))) {
                list.add(p.get("selectedLocationID"));
            }
            return "[]";
        }
        if (host.equals("www.surfreports.example") && path.equals("/android/get_spots_android.php")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> s : spots) {
                out.add(obj("id", s.get("id"), "name", s.get("name"), "lat", num(s, "lat"), "long", num(s, "long"),
                        "rating", num(s, "rating"), "region", s.get("region")));
            }
            return json(out);
        }
        if (host.equals("api.forecast-counter.example") && path.equals("/android/forecast_counters_android.php")) {
            Integer n = forecastCounts.get(p.get("id"));
            forecastCounts.put(p.get("id"), n == null ? 1 : n + 1);
            return "[]";
        }
        if (host.equals("www.forecast-server.example") && (m = BEST.matcher(path)).matches()) {
            List<Object> out = new ArrayList<>();
            int n = Integer.parseInt(m.group(1));
            for (int k = 1; k <= n; k++) {
                Map<String, String> spot = spot(p.get("id" + k));
                if (spot != null) {
                    for (int h = 0; h < 168; h++) {
                        out.add(hour(spot, h, "best"));
                    }
                }
            }
            return json(out);
        }
        if (host.equals("www.reportserver.example") && path.equals("/android/remove_location.php")) {
            spotList(p.get("android_id")).remove(p.get("id"));
            return "[]";
        }
        if (host.equals("www.surf-server.example") && path.equals("/android/updateNotifySetting.php")) {
            user(p).put("notify_setting", p.get("notify_setting"));
            return "[]";
        }
        if ((host.equals("www.surfspots.example") || host.equals("www.surfguide.example"))
                && path.equals("/android/get_guide_en.php")) {
            Map<String, String> s = spot(p.get("id"));
            List<Object> out = new ArrayList<>();
            if (s != null) {
                out.add(obj("min_wave_ft", s.get("min_wave_ft"), "min_wave_m", s.get("min_wave_m"),
                        "max_wave_ft", s.get("max_wave_ft"), "max_wave_m", s.get("max_wave_m"),
                        "wave_dir", s.get("wave_dir"), "bottom", s.get("bottom"), "best_tide", s.get("best_tide"),
                        "best_swell_dir", s.get("best_swell_dir"), "offshore", s.get("offshore"),
                        "description", s.get("description")));
            }
            return json(out);
        }
        if (host.equals("www.oceanorgs.example") && path.equals("/android/getOrgsWorld2.php")) {
            return json(orgsOf("WORLD"));
        }
        if (host.equals("www.oceanorgs.example") && path.equals("/android/getOrgsLocal2.php")) {
            return json(orgsOf(p.get("locality")));
        }
        if (host.equals("www.oceanorgs.example") && path.equals("/android/update_charities.php")) {
            Integer n = charityCounts.get(p.get("org_num"));
            charityCounts.put(p.get("org_num"), n == null ? 1 : n + 1);
            return "[]";
        }
        if (host.equals("www.surfplaces.example") && path.equals("/android/nearby_search.php")) {
            return json(nearby(p));
        }
        return null;
    }

    private static Map<String, String> user(Map<String, String> p) {
        Map<String, String> user = users.get(p.get("android_id"));
        if (user == null) {
            user = new LinkedHashMap<>();
            users.put(p.get("android_id"), user);
        }
        return user;
    }

    private static List<String> spotList(String androidId) {
        List<String> list = userSpots.get(androidId);
        if (list == null) {
            list = new ArrayList<>();
            userSpots.put(androidId, list);
        }
        return list;
    }

    private static Map<String, String> spot(String id) {
        for (Map<String, String> s : spots) {
            if (s.get("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static List<Object> forecast(String id, int hours) {
        Map<String, String> spot = spot(id);
        List<Object> out = new ArrayList<>();
        if (spot != null) {
            for (int h = 0; h < hours; h++) {
                out.add(hour(spot, h, "forecast"));
            }
        }
        return out;
    }

    /**
     * The conditions of a spot at hour h counted from 00:00 today, as a report, forecast or best
     * element. Swell, wind and temperatures follow sines of the hour around the spot's base values;
     * the day's four tides start at the spot's tide offset and move on 50 minutes a day.
     */
    private static Map<String, Object> hour(Map<String, String> s, int h, String kind) {
        double x = 2 * Math.PI * h / 24;
        double phase = Integer.parseInt(s.get("id"));
        double swellM = num(s, "swell_m") * (1 + 0.35 * Math.sin(x / 3 + phase));
        double period = num(s, "period_s") + Math.sin(x / 7 + phase);
        double windKmph = num(s, "wind_kmh") * (1 + 0.6 * Math.sin(x + phase));
        double airC = num(s, "air_c") + 3 * Math.sin(2 * Math.PI * (h - 9) / 24);
        double waterC = num(s, "water_c") + 0.5 * Math.sin(x / 7);
        int windDir = (indexOf(s.get("wind_dir")) + (int) Math.round(1.5 * Math.sin(x / 2)) + 16) % 16;
        int hourOfDay = h % 24;
        int day = h / 24;
        boolean night = hourOfDay < 6 || hourOfDay > 19;
        LocalDate date = LocalDate.now().plusDays(day);

        Map<String, Object> o = new LinkedHashMap<>();
        if (kind.equals("best")) {
            o.put("id", s.get("id"));
            o.put("location", s.get("name"));
        }
        if (!kind.equals("report")) {
            o.put("date", date.toString());
            o.put("time", String.valueOf(hourOfDay * 100));
        }
        if (kind.equals("forecast")) {
            o.put("timeShade", night ? 0 : 1);
        }
        int start = (Integer.parseInt(s.get("tide_offset")) + day * 50) % 320;
        for (int k = 0; k < 4; k++) {
            int minute = start + k * 373;
            int hh = minute / 60;
            int mm = minute % 60;
            int n = k + 1;
            o.put("tide" + n + "Time", String.format(Locale.US, "%d:%02d %s", hh % 12 == 0 ? 12 : hh % 12, mm, hh < 12 ? "AM" : "PM"));
            if (kind.equals("best")) {
                o.put("tide" + n + "DateTime", String.format(Locale.US, "%s %02d:%02d", date, hh, mm));
            }
            o.put("tide" + n + "Type", (k + day) % 2 == 0 ? "LOW" : "HIGH");
        }
        o.put("tempC", (double) Math.round(airC));
        o.put("tempF", (double) Math.round(airC * 9 / 5 + 32));
        o.put("windspeedMiles", (double) Math.round(windKmph / 1.609344));
        o.put("windspeedKmph", (double) Math.round(windKmph));
        o.put("winddir16Point", COMPASS[windDir]);
        o.put("weatherIconUrl", ICON_URL + s.get(night ? "night_icon" : "icon") + ".png");
        o.put("swellHeight_m", Math.round(swellM * 10) / 10.0);
        o.put("swellHeight_ft", Math.round(swellM * 3.28084 * 10) / 10.0);
        o.put("swellDir16Point", s.get("swell_dir"));
        o.put("swellPeriod_secs", (double) Math.round(period));
        o.put("waterTemp_C", (double) Math.round(waterC));
        o.put(kind.equals("forecast") ? "waterTemp_F" : "waterTemp_f", (double) Math.round(waterC * 9 / 5 + 32));
        return o;
    }

    private static int indexOf(String compass) {
        for (int i = 0; i < COMPASS.length; i++) {
            if (COMPASS[i].equals(compass)) {
                return i;
            }
        }
        return 0;
    }

    private static List<Object> orgsOf(String locality) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> o : orgs) {
            if (o.get("locality").equalsIgnoreCase(locality)) {
                out.add(obj("org_num", o.get("org_num"), "orgName", o.get("orgName"), "orgDesc", o.get("orgDesc"), "url", o.get("url")));
            }
        }
        return out;
    }

    /** Places of the asked type within the radius (haversine) whose name or keywords hold the keyword. */
    private static List<Object> nearby(Map<String, String> p) {
        String[] loc = p.get("location").split(",");
        double lat = Double.parseDouble(loc[0].trim());
        double lon = Double.parseDouble(loc[1].trim());
        double radius = Double.parseDouble(p.get("radius"));
        // The app stores the shop keyword form-encoded ("surf+shop"), so a '+' may arrive here.
        String keyword = p.containsKey("keyword") ? p.get("keyword").replace('+', ' ').toLowerCase(Locale.ROOT) : "";
        LocalTime now = LocalTime.now();
        int minuteNow = now.getHour() * 60 + now.getMinute();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> pl : places) {
            double dLat = Math.toRadians(num(pl, "lat") - lat);
            double dLon = Math.toRadians(num(pl, "long") - lon);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(num(pl, "lat"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double metres = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            String text = (pl.get("name") + " " + pl.get("keywords")).toLowerCase(Locale.ROOT);
            if (pl.get("type").equals(p.get("type")) && metres <= radius && text.contains(keyword)) {
                int opens = minutes(pl.get("opens"));
                int closes = minutes(pl.get("closes"));
                boolean open = opens <= closes ? minuteNow >= opens && minuteNow < closes
                        : minuteNow >= opens || minuteNow < closes;
                out.add(obj("name", pl.get("name"), "lat", num(pl, "lat"), "long", num(pl, "long"),
                        "open_now", open ? "true" : "false"));
            }
        }
        return out;
    }

    private static int minutes(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private static double num(Map<String, String> row, String key) {
        return Double.parseDouble(row.get(key));
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return p;
    }

    /** Rows of a tab-separated file; the first line that is not a '#' comment names the columns. */
    private static List<Map<String, String>> readTsv(String file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** JSON text of lists, maps, strings and numbers (whole numbers without a fraction). */
    private static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof List) {
            sb.append('[');
            for (Object e : (List<?>) v) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(json(e));
            }
            sb.append(']');
        } else if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            sb.append('}');
        } else if (v instanceof Double) {
            double d = (Double) v;
            sb.append(d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
        } else if (v instanceof Number) {
            sb.append(v);
        } else if (v == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
        return sb.toString();
    }
}
