// Stand-in for the app's content, shop and payment servers, which can't be had here. One small
// HTTP server (JDK's com.sun.net.httpserver) answers every path the app asks, from the data files
// beside it. Data files hold a JSON array with one object per line, so that lines can be picked.
// Run: java stubs/server/Server.java <port> <data folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    private static Path data;
    private static final Pattern CART_ENTRY = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"?(\\d+)\"?");
    private static final AtomicInteger orders = new AtomicInteger(1000);
    private static final String[] CHECKOUT_FIELDS = {"cust_name", "cust_email", "cust_phone", "cust_address", "cust_pincode", "cust_city", "cart_array"};

    public static void main(String[] args) throws IOException {
        data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("stub server on port " + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            switch (path) {
                case "/muslimapp/api/getCategories": send(exchange, 200, file("categories.json")); break;
                case "/muslimapp/api/getProducts": send(exchange, 200, file("products_en.json")); break;
                case "/muslimapp/api/getProducts_hindi": send(exchange, 200, file("products_hindi.json")); break;
                case "/muslimapp/api/getEvents": send(exchange, 200, eventsOf("events.json", params.get("year"))); break;
                case "/muslimapp/api/getEvents_en": send(exchange, 200, eventsOf("events_en.json", params.get("year"))); break;
                case "/api/getShopBanners": send(exchange, 200, file("banners.json")); break;
                case "/muslimapp/api/validateCart": validateCart(exchange, params.get("cart_array")); break;
                case "/api/processCheckout": processCheckout(exchange, params); break;
                case "/api/pay": pay(exchange, params.get("order")); break;
                case "/api/paymentResult": send(exchange, 200, "<html><body>Payment " + params.get("status") + "</body></html>"); break;
                case "/api/playMakkahLive": send(exchange, 200, "<html><body>Makkah live</body></html>"); break;
                default: fromDataFolder(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "error: " + e);
        }
    }

    /** /app/api/getRoza_en -> roza_en.json, /muslimapp/json/dua.json -> dua.json, images by name. */
    private static void fromDataFolder(HttpExchange exchange, String path) throws IOException {
        Matcher api = Pattern.compile("/app/api/get(Festivals|History|Roza)(_en)?").matcher(path);
        String name = api.matches() ? api.group(1).toLowerCase() + (api.group(2) == null ? "" : "_en") + ".json"
                : path.startsWith("/muslimapp/json/") ? path.substring(16)
                : path.endsWith(".png") ? "images/" + path.substring(path.lastIndexOf('/') + 1) : null;
        Path file = name == null ? null : data.resolve(name);
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found: " + path);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
        send(exchange, 200, Files.readAllBytes(file));
    }

    /** The events of the posted year: the lines whose "date" ends in that year. */
    private static String eventsOf(String file, String year) throws IOException {
        if (year == null || !year.matches("\\d{4}")) return "[]";
        List<String> picked = new ArrayList<>();
        for (String line : objects(file)) {
            if (line.contains("\"date\": \"") && field(line, "date").endsWith("-" + year)) picked.add(line);
        }
        return "[\n" + String.join(",\n", picked) + "\n]\n";
    }

    /** Each id of the cart ({"id": "count"}) must be a product and each count 1 to 10. */
    private static void validateCart(HttpExchange exchange, String cart) throws IOException {
        String problem = checkCart(cart);
        if (problem != null) send(exchange, 400, problem);
        else send(exchange, 200, "{\"status\": \"ok\", \"cart\": " + cart + ", \"total\": " + total(cart) + "}");
    }

    private static void processCheckout(HttpExchange exchange, Map<String, String> params) throws IOException {
        for (String field : CHECKOUT_FIELDS) {
            if (params.getOrDefault(field, "").trim().isEmpty()) {
                send(exchange, 400, "missing field " + field);
                return;
            }
        }
        String problem = checkCart(params.get("cart_array"));
        if (problem != null) {
            send(exchange, 400, problem);
            return;
        }
        send(exchange, 200, "https://backend.example/api/pay?order=" + orders.incrementAndGet());
    }

    /** The payment page: no payment can be made here, so every order returns unpaid. */
    private static void pay(HttpExchange exchange, String order) throws IOException {
        exchange.getResponseHeaders().set("Location", "/api/paymentResult?status=failed&order=" + order);
        send(exchange, 302, "");
    }

    private static String checkCart(String cart) throws IOException {
        if (cart == null || !cart.trim().matches("\\{.*}")) return "cart_array is not an object";
        Map<String, String> prices = prices();
        Matcher entry = CART_ENTRY.matcher(cart);
        int entries = 0;
        while (entry.find()) {
            entries++;
            if (!prices.containsKey(entry.group(1))) return "unknown product " + entry.group(1);
            int count = Integer.parseInt(entry.group(2));
            if (count < 1 || count > 10) return "bad count for product " + entry.group(1);
        }
        return entries == 0 ? "empty cart" : null;
    }

    private static int total(String cart) throws IOException {
        Map<String, String> prices = prices();
        Matcher entry = CART_ENTRY.matcher(cart);
        int sum = 0;
        while (entry.find()) sum += Integer.parseInt(prices.get(entry.group(1))) * Integer.parseInt(entry.group(2));
        return sum;
    }

    private static Map<String, String> prices() throws IOException {
        Map<String, String> prices = new HashMap<>();
        for (String line : objects("products_en.json")) prices.put(field(line, "id"), field(line, "price"));
        return prices;
    }

    private static List<String> objects(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file))) {
            line = line.trim().replaceAll(",$", "");
            if (line.startsWith("{")) lines.add(line);
        }
        return lines;
    }

    private static String field(String object, String name) {
        Matcher m = Pattern.compile("\"" + name + "\": \"([^\"]*)\"").matcher(object);
        return m.find() ? m.group(1) : "";
    }

    private static String file(String name) throws IOException {
        return Files.readString(data.resolve(name));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String form : new String[]{query, body}) {
            if (form == null || form.isEmpty()) continue;
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
