package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server that ZYAGCommonApiRequest asks (ADSServer/app/v2/getPlatformShowAD):
 * not the real service. It listens on a loopback port, answers the form POST (device, mobileinfo,
 * symbol) with the ad that inventory.json holds for the symbol and the mobileinfo's adtype, serves
 * placeholder.png for every image path, and records each request, tracker hit and image fetch.
 * The code reaches it through the http.proxyHost and http.proxyPort settings.
 */
public class AdServer {
    private static final String[] TRACKERS = {"click", "download_start", "download_complete", "install_start", "install_complete"};

    /** One line a hit: method, path, then the symbol and adtype of an ad request or the User-Agent of a tracker hit. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The form fields of the last ad request. */
    public volatile Map<String, String> lastRequest;
    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ADSServer/app/v2/getPlatformShowAD", this::answerAd);
        server.createContext("/track/", exchange -> {
            record(exchange, "UA=" + exchange.getRequestHeaders().getFirst("User-Agent"));
            reply(exchange, "text/plain", new byte[0]);
        });
        server.createContext("/img/", exchange -> {
            record(exchange, "");
            reply(exchange, "image/png", read(AdServer.class.getResourceAsStream("placeholder.png")));
        });
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public boolean saw(String part) {
        for (String line : log) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            lastRequest = form;
            JSONObject data = new JSONObject();
            String missing = null;
            for (String field : new String[]{"device", "mobileinfo", "symbol"}) {
                if (!form.containsKey(field)) {
                    missing = field;
                    break;
                }
            }
            if (missing != null) {
                record(exchange, "missing " + missing);
                data.put("rc", 70400).put("info", "missing field: " + missing);
            } else {
                String symbol = form.get("symbol");
                int adtype = new JSONObject(form.get("mobileinfo")).optInt("adtype");
                record(exchange, "symbol=" + symbol + " adtype=" + adtype);
                JSONObject entry = inventory().optJSONObject(symbol);
                JSONArray adtypes = entry != null ? entry.getJSONArray("adtypes") : new JSONArray();
                boolean served = false;
                for (int i = 0; i < adtypes.length(); i++) {
                    served |= adtypes.getInt(i) == adtype;
                }
                if (!served) {
                    data.put("rc", 70204).put("info", "no ad for symbol " + symbol + " and adtype " + adtype);
                } else {
                    JSONObject ad = entry.getJSONObject("ad");
                    JSONObject monitor = new JSONObject();
                    monitor.put("impress_urls", new JSONObject().put("0", tracker("impress", symbol)));
                    for (String kind : TRACKERS) {
                        monitor.put(kind + "_urls", tracker(kind, symbol));
                    }
                    ad.put("monitor", monitor);
                    data.put("rc", 70200).put("ads", new JSONArray().put(ad));
                }
            }
            answer.put("code", 0).put("message", "success").put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reply(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONArray tracker(String kind, String symbol) {
        return new JSONArray().put(base() + "/track/" + kind + "/" + symbol);
    }

    private JSONObject inventory() throws Exception {
        String text = new String(read(AdServer.class.getResourceAsStream("inventory.json")), StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{base}", base()));
    }

    private void record(HttpExchange exchange, String detail) {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + detail;
        log.add(line);
        System.out.println("[ad server] " + line);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
