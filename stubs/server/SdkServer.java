/*
 * Stand-in for the SDK's server (COMMON_URL), JDK only: it answers every endpoint the SDK calls in
 * the shape the SDK reads, serves the exit image (a plain placeholder PNG it draws itself) and a
 * tiny game page, and prints each request.
 *
 *   java stubs/server/SdkServer.java [port]      (default 18080, where COMMON_URL points)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class SdkServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        System.out.println("SDK stub server on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(body);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + params));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/api/show_status")) {
            json(exchange, "{\"ret\":1,\"content\":{\"thirdLibs\":[{\"libs\":1,\"bundle_name\":\"toutiao\","
                    + "\"price_scope\":\"{\\\"min\\\":6}\",\"sdk_unique_id\":\"tt-" + params.get("jh_app_id") + "\"}]}}");
        } else if (path.startsWith("/api/third_sdk_status/")) {
            json(exchange, "{\"ret\":1,\"content\":{\"os\":\"android\",\"ysdk_status\":0,\"screen_bangs\":1}}");
        } else if (path.equals("/api/exit_notice")) {
            json(exchange, "{\"ret\":1,\"content\":{\"exit_account\":\"See you soon\",\"exit_explain\":\"Leave the game?\","
                    + "\"exit_image\":\"" + base + "/static/exit.png\"}}");
        } else if (path.equals("/static/exit.png")) {
            send(exchange, "image/png", exitImage());
        } else if (path.equals("/api/sdk_report")) {
            // a payment report (type 3) tells the price the server counted
            String content = "3".equals(params.get("type")) && params.get("amount") != null
                    ? "{\"price\":" + (int) Double.parseDouble(params.get("amount")) + "}" : "{}";
            json(exchange, "{\"ret\":1,\"msg\":\"reported\",\"content\":" + content + "}");
        } else if (path.equals("/api/ad_log") || path.equals("/api/ad_paynum")) {
            json(exchange, "{\"code\":200,\"msg\":\"ok\"}");
        } else if (path.equals("/api/sms_code") || path.equals("/api/bind_tel") || path.equals("/api/reset_password")) {
            json(exchange, "{\"ret\":1,\"msg\":\"ok\",\"content\":{}}");
        } else if (path.equals("/game/index.html")) {
            send(exchange, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>H5 Game</title></head>"
                    + "<body><h1>H5 Game</h1><p id=\"app\"></p><script>"
                    + "document.getElementById('app').textContent = 'app ' + android.getAppID();"
                    + "</script></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] exitImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, new Color(230, 120, 40).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
