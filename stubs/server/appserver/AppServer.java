package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in (stubs/) for the app's server, on 127.0.0.1. A POST whose JSON has "hostIPs" gets the
 * stamp catalogue (min 1, max the count of stamps/1.png, 2.png, ..., url its own /stamps/); any
 * other POST gets the two ad ids it was given. GET /stamps/N.png serves that file, 404 when absent.
 */
public class AppServer implements HttpHandler {
    private final HttpServer server;
    private final File stamps;
    private final String bannerId;
    private final String interstitialId;

    public AppServer(int port, File stamps, String bannerId, String interstitialId) throws IOException {
        this.stamps = stamps;
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address that the app's requests go to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                JSONObject reply = new JSONObject().put("status", "true");
                if (request.has("hostIPs")) {
                    int count = 0;
                    while (new File(stamps, (count + 1) + ".png").isFile()) {
                        count++;
                    }
                    reply.put("data", new JSONArray().put(new JSONObject()
                            .put("min", "1").put("max", String.valueOf(count)).put("url", url() + "stamps/")));
                } else {
                    reply.put("data", new JSONObject().put("data1", bannerId).put("data2", interstitialId));
                }
                send(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
            } else {
                String path = exchange.getRequestURI().getPath();
                File file = new File(stamps, path.substring(path.lastIndexOf('/') + 1));
                if (path.startsWith("/stamps/") && file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
