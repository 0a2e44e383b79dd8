// Stand-in for the JuShiTa/Qimen gateway (聚石塔) in front of Ele.me takeaway (/ele-waimai/*) and Ebai retail
// (/ebai-waimai/*): replies in jeecg Result<T> JSON {success, code, message, result}. Orders put into ELE_ORDERS /
// EBAI_ORDERS (by a test) are found by query, confirm, rider sync, send-out and complete; an unknown order is refused.
// Menus put into ELE_MENUS / EBAI_MENUS by store are answered for that store; a store without one has an empty menu.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JuShiTaHandler implements HttpHandler {

    /** Ele.me orders (OOrder JSON) by order id. */
    public static final Map<String, JSONObject> ELE_ORDERS = new ConcurrentHashMap<>();
    /** Ebai orders (order.get data: {order, user, products, discount}) by order id. */
    public static final Map<String, JSONObject> EBAI_ORDERS = new ConcurrentHashMap<>();
    /** Ele.me menus (EleItemResponse JSON) by Ele shop id. */
    public static final Map<String, JSONArray> ELE_MENUS = new ConcurrentHashMap<>();
    /** Ebai menus (Dish JSON) by shop_id. */
    public static final Map<String, JSONArray> EBAI_MENUS = new ConcurrentHashMap<>();
    /** Every call received: {api, body}. */
    public static final List<JSONObject> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String api = path.substring(path.indexOf("/jushita/") + 8);
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject req = raw.startsWith("{") ? JSON.parseObject(raw) : new JSONObject();
        CALLS.add(new JSONObject().fluentPut("api", api).fluentPut("body", req));
        byte[] bytes = answer(api, req).toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject answer(String api, JSONObject req) {
        String eleId = req.getString("orderId");
        String ebaiId = req.containsKey("order_id") ? req.getString("order_id") : eleId;
        switch (api) {
            case "/ele-waimai/order":
                return known(ELE_ORDERS, eleId) ? ok(ELE_ORDERS.get(eleId)) : unknown(eleId);
            case "/ele-waimai/confirm-order":
                if (!known(ELE_ORDERS, eleId)) return unknown(eleId);
                ELE_ORDERS.get(eleId).put("status", "valid");
                return ok(null);
            case "/ele-waimai/delivery-sync":
                if (!known(ELE_ORDERS, eleId)) return unknown(eleId);
                JSONObject state = req.getJSONObject("selfDeliveryStateInfo");
                ELE_ORDERS.get(eleId).put("deliveryState", state == null ? null : state.getString("state"));
                return ok(null);
            case "/ele-waimai/merchant":
                return ok(new JSONObject().fluentPut("id", req.getLong("storeId")).fluentPut("name", "饿了么门店" + req.getLong("storeId")));
            case "/ele-waimai/query-item":
                return ok(ELE_MENUS.getOrDefault(req.getString("shopId"), new JSONArray()));
            case "/ebai-waimai/order-get":
                return known(EBAI_ORDERS, ebaiId) ? ok(EBAI_ORDERS.get(ebaiId)) : unknown(ebaiId);
            case "/ebai-waimai/confirm-order":
            case "/ebai-waimai/order-send-out":
            case "/ebai-waimai/order-complete":
            case "/ebai-waimai/order-state-sync":
            case "/ebai-waimai/order-selfDeliveryLocationSync":
                if (!known(EBAI_ORDERS, ebaiId)) return unknown(ebaiId);
                EBAI_ORDERS.get(ebaiId).put("lastCall", api);
                return ok(null);
            case "/ebai-waimai/get-merchant":
                return ok(new JSONObject().fluentPut("shop_id", req.getString("shop_id")).fluentPut("name", "饿百门店" + req.getString("shop_id")));
            case "/ebai-waimai/sku-list":
                return ok(EBAI_MENUS.getOrDefault(req.getString("shop_id"), new JSONArray()));
            default:
                return new JSONObject().fluentPut("success", false).fluentPut("code", 404).fluentPut("message", "未知接口 " + api);
        }
    }

    private static boolean known(Map<String, JSONObject> orders, String id) {
        return id != null && orders.containsKey(id);
    }

    private static JSONObject ok(Object result) {
        return new JSONObject().fluentPut("success", true).fluentPut("code", 200).fluentPut("message", "操作成功")
                .fluentPut("result", result).fluentPut("timestamp", System.currentTimeMillis());
    }

    private static JSONObject unknown(String id) {
        return new JSONObject().fluentPut("success", false).fluentPut("code", 500).fluentPut("message", "订单不存在: " + id)
                .fluentPut("timestamp", System.currentTimeMillis());
    }
}
