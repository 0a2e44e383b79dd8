// Common part of the delivery-platform stand-ins (SF, UU, Shansong, Dianwoda, Fengniao): reads the request, keeps
// the orders a platform has created in memory, prices a trip from its distance and weight, keeps the balance of each
// platform account, writes the JSON reply.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

abstract class DeliveryPlatformHandler implements HttpHandler {

    /** Secret every stand-in platform signs with (the key/secret in the capacity's system parameters). */
    static final String SECRET = "standin-secret";

    final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();

    final Ledger ledger = new Ledger();

    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply = answer(path.substring(path.lastIndexOf('/') + 1), form(ex.getRequestURI().getRawQuery()), body);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one call: method is the last path segment, query the URL parameters, body the raw request body. */
    abstract String answer(String method, Map<String, String> query, String body);

    String nextId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }
        return m;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Haversine distance in metres. */
    static int meters(Object lat1, Object lng1, Object lat2, Object lng2) {
        double a1 = Math.toRadians(num(lat1)), a2 = Math.toRadians(num(lat2));
        double dLat = a2 - a1, dLng = Math.toRadians(num(lng2) - num(lng1));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Base fee 8 yuan for 3 km and 5 kg, 2 yuan per further km, 1 yuan per further kg; in fen. */
    static int baseFen() {
        return 800;
    }

    static int distanceFen(int meters) {
        return Math.max(0, (int) Math.ceil((meters - 3000) / 1000.0)) * 200;
    }

    static int weightFen(int grams) {
        return Math.max(0, (int) Math.ceil((grams - 5000) / 1000.0)) * 100;
    }

    static int feeFen(int meters, int grams) {
        return baseFen() + distanceFen(meters) + weightFen(grams);
    }

    static double num(Object o) {
        return o == null || o.toString().isEmpty() ? 0 : Double.parseDouble(o.toString());
    }

    static String yuan(int fen) {
        return String.format("%.2f", fen / 100.0);
    }

    static int fen(Object yuan) {
        return (int) Math.round(num(yuan) * 100);
    }

    /**
     * Balances of one platform's accounts: each opens with 1000.00 yuan and falls by the fee and tips of every order
     * charged to it; a cancelled order keeps only its cancel fee.
     */
    static final class Ledger {

        private final Map<String, String> accountOf = new ConcurrentHashMap<>();

        private final Map<String, Integer> fenOf = new ConcurrentHashMap<>();

        void charge(String account, String order, int fen) {
            accountOf.putIfAbsent(order, String.valueOf(account));
            fenOf.merge(order, fen, Integer::sum);
        }

        void cancel(String order, int feeFen) {
            fenOf.computeIfPresent(order, (o, fen) -> feeFen);
        }

        int balanceFen(String account) {
            return 100000 - accountOf.entrySet().stream().filter(e -> e.getValue().equals(String.valueOf(account)))
                    .mapToInt(e -> fenOf.get(e.getKey())).sum();
        }
    }

    static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
