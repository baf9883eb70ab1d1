// Stand-in server (not the real feed, analytics or ad servers): one small HTTP server on 127.0.0.1
// that does their plain work from the data files beside it. Starting it points the code's server
// URLs (system properties) at it. It keeps every request it served, path and query, in requests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInServer {
    private static final File DATA = new File("stubs/standin");

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1 and points the code's server URLs at it. */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final StandInServer standIn = new StandInServer(http);
        http.createContext("/", exchange -> standIn.serve(exchange));
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("veedi.base.url", base + "/mobile/v1.3");
        System.setProperty("veedi.tracker.url", base + "/mobile/android/server/tracker?action=");
        System.setProperty("veedi.analytics.url", base + "/collect?");
        System.setProperty("outbid.app.url", base + "/rest/api/cached/getApp");
        System.setProperty("outbid.bid.url", base + "/rest/api/cached/bidData");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        requests.add(path + "?" + query);
        System.out.println("stand-in server: GET " + path + "?" + query);
        String body = null;
        try {
            if (path.endsWith("/player/server/Feed.php")) {
                body = read("feeds", param(query, "id"));
                body = body == null ? "" : body;
            } else if (path.endsWith("/server/tracker") || path.endsWith("/collect")) {
                body = "{}";
            } else if (path.endsWith("/getApp")) {
                body = read("apps", param(query, "appId"));
            } else if (path.endsWith("/bidData")) {
                body = bid(read("apps", param(query, "appId")), param(query, "net"));
            }
        } catch (Exception e) {
            System.out.println("stand-in server: " + e);
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's stored bid value, and as fallback the networks offered, then admob if not offered. */
    private static String bid(String app, String offered) throws Exception {
        if (app == null) {
            return null;
        }
        List<String> networks = new ArrayList<String>();
        for (String network : offered == null ? new String[0] : offered.split(",")) {
            if (!network.isEmpty()) {
                networks.add(network);
            }
        }
        if (!networks.contains("admob")) {
            networks.add("admob");
        }
        return new JSONObject().put("bid", new JSONObject(app).getString("bid"))
                .put("networks", new JSONArray(networks)).toString();
    }

    private static String read(String folder, String id) throws IOException {
        File file = new File(new File(DATA, folder), id + ".json");
        if (id == null || !id.matches("\\d+") || !file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
