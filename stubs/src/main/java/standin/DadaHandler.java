// Stand-in for the Dada (达达) open API: shop add/update, fee query, add after query, tip, cancel, order status query,
// balance, message confirm, cancel reasons. Checks the MD5 signature (secret standin-secret), answers
// {status, code, msg, result}, keeps shops and orders in memory, fees from distance (shop to receiver) and weight,
// the balance of each merchant (source_id) less the fees and tips of its orders.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DadaHandler implements HttpHandler {

    static final Map<String, JSONObject> SHOPS = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> QUOTES = new ConcurrentHashMap<>();
    private static final DeliveryPlatformHandler.Ledger LEDGER = new DeliveryPlatformHandler.Ledger();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000L * 100);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String reply = answer(path.substring(path.indexOf("/api/")), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toJSONString();
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject answer(String api, String raw) {
        JSONObject req = JSON.parseObject(raw);
        StringBuilder sign = new StringBuilder(DeliveryPlatformHandler.SECRET);
        new TreeMap<>(req).forEach((k, v) -> {
            if (!"signature".equals(k)) {
                sign.append(k).append(v);
            }
        });
        if (!DeliveryPlatformHandler.digest("MD5", sign.append(DeliveryPlatformHandler.SECRET).toString()).toUpperCase().equals(req.getString("signature"))) {
            return fail("2003", "签名错误");
        }
        String body = req.getString("body");
        JSONObject b = body == null || !body.startsWith("{") ? new JSONObject() : JSON.parseObject(body);
        switch (api) {
            case "/api/shop/add": {
                JSONArray success = new JSONArray();
                for (Object o : JSON.parseArray(body)) {
                    JSONObject shop = (JSONObject) o;
                    SHOPS.put(shop.getString("origin_shop_id"), shop);
                    success.add(new JSONObject().fluentPut("originShopId", shop.getString("origin_shop_id")).fluentPut("stationName", shop.getString("station_name")));
                }
                return ok(new JSONObject().fluentPut("success", success.size()).fluentPut("successList", success).fluentPut("failedList", new JSONArray()));
            }
            case "/api/shop/update":
                if (!SHOPS.containsKey(b.getString("origin_shop_id"))) {
                    return fail("2402", "门店不存在");
                }
                SHOPS.get(b.getString("origin_shop_id")).putAll(b);
                return ok(null);
            case "/api/order/queryDeliverFee": {
                JSONObject shop = SHOPS.get(b.getString("shop_no"));
                if (shop == null) {
                    return fail("2402", "门店不存在");
                }
                int meters = DeliveryPlatformHandler.meters(shop.get("lat"), shop.get("lng"), b.get("receiver_lat"), b.get("receiver_lng"));
                // The fee is worked out locally from DeliveryPlatformHandler's distance and weight
                // formula, not from Dada's own pricing, so it need not match a real Dada quote.
                int fen = DeliveryPlatformHandler.feeFen(meters, (int) Math.round(DeliveryPlatformHandler.num(b.get("cargo_weight")) * 1000));
                String deliveryNo = "Dada" + SEQ.incrementAndGet();
                JSONObject quote = new JSONObject().fluentPut("distance", (double) meters).fluentPut("deliveryNo", deliveryNo)
                        .fluentPut("fee", DeliveryPlatformHandler.yuan(fen)).fluentPut("deliverFee", DeliveryPlatformHandler.yuan(fen)).fluentPut("couponFee", "0.00");
                QUOTES.put(deliveryNo, new JSONObject(b).fluentPut("quote", quote));
                return ok(quote);
            }
            case "/api/order/addAfterQuery": {
                // A quote is removed on its first use and otherwise never expires here, while a
                // real Dada deliveryNo expires three minutes after the fee query.
                JSONObject q = QUOTES.remove(String.valueOf(b.getString("delivery_no")));
                if (q == null) {
                    return fail("2076", "deliveryNo不存在或已过期");
                }
                JSONObject quote = q.getJSONObject("quote");
                // Within this handler, only formalCancel moves an order past statusCode 1. The
                // rider name and phone are fixed values, and the rider's position is the
                // receiver's coordinates, not a real rider's.
                ORDERS.put(q.getString("origin_id"), new JSONObject().fluentPut("orderId", q.getString("origin_id")).fluentPut("statusCode", 1).fluentPut("statusMsg", "待接单")
                        .fluentPut("deliveryFee", quote.getString("fee")).fluentPut("actualFee", quote.getString("fee")).fluentPut("couponFee", "0.00").fluentPut("tips", "0")
                        .fluentPut("distance", quote.get("distance")).fluentPut("transporterName", "达达骑手").fluentPut("transporterPhone", "13800000000")
                        .fluentPut("transporterLat", q.getString("receiver_lat")).fluentPut("transporterLng", q.getString("receiver_lng")).fluentPut("callback", q.getString("callback")));
                LEDGER.charge(req.getString("source_id"), q.getString("origin_id"), DeliveryPlatformHandler.fen(quote.get("fee")));
                return ok(new JSONObject().fluentPut("distance", quote.get("distance")).fluentPut("fee", quote.get("fee")));
            }
            case "/api/order/addTip": {
                JSONObject order = ORDERS.get(String.valueOf(b.getString("order_id")));
                if (order == null) {
                    return fail("2005", "订单不存在");
                }
                order.put("tips", String.valueOf(DeliveryPlatformHandler.num(order.get("tips")) + DeliveryPlatformHandler.num(b.get("tips"))));
                LEDGER.charge(req.getString("source_id"), order.getString("orderId"), DeliveryPlatformHandler.fen(b.get("tips")));
                return ok(null);
            }
            case "/api/order/formalCancel": {
                JSONObject order = ORDERS.get(String.valueOf(b.getString("order_id")));
                if (order == null) {
                    return fail("2005", "订单不存在");
                }
                if (order.getIntValue("statusCode") >= 4) {
                    return fail("2076", "订单状态不允许取消");
                }
                String deductFee = order.getIntValue("statusCode") > 1 ? "2.00" : "0.00";
                LEDGER.cancel(order.getString("orderId"), DeliveryPlatformHandler.fen(deductFee));
                order.fluentPut("statusCode", 5).fluentPut("statusMsg", "已取消").put("cancelReason", b.getString("cancel_reason"));
                return ok(new JSONObject().fluentPut("deductFee", deductFee));
            }
            case "/api/order/status/query": {
                JSONObject order = ORDERS.get(String.valueOf(b.getString("order_id")));
                return order == null ? fail("2005", "订单不存在") : ok(order);
            }
            case "/api/balance/query":
                // The red-packet balance is always 0 in this stub.
                return ok(new JSONObject().fluentPut("deliverBalance", BigDecimal.valueOf(LEDGER.balanceFen(req.getString("source_id")), 2)).fluentPut("redPacketBalance", 0));
            case "/api/message/confirm": {
                JSONObject msg = JSON.parseObject(b.getString("message_body"));
                JSONObject order = msg == null ? null : ORDERS.get(String.valueOf(msg.getString("order_id")));
                return order == null ? fail("2005", "订单不存在") : ok(null);
            }
            case "/api/order/cancel/reasons":
                return ok(JSON.parseArray("[{\"id\":1,\"reason\":\"没有配送员接单\"},{\"id\":4,\"reason\":\"顾客取消订单\"},{\"id\":10000,\"reason\":\"其他\"}]"));
            default:
                return fail("404", "接口不存在：" + api);
        }
    }

    private static JSONObject ok(Object result) {
        return new JSONObject().fluentPut("status", "success").fluentPut("code", 0).fluentPut("msg", "成功").fluentPut("result", result);
    }

    private static JSONObject fail(String code, String msg) {
        return new JSONObject().fluentPut("status", "fail").fluentPut("code", Integer.parseInt(code)).fluentPut("msg", msg);
    }
}
