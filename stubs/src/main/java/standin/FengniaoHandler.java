// Stand-in for the Fengniao (Ele.me delivery) open API under /fengniao/v3/*: JSON {app_id, merchant_id, timestamp,
// access_token, business_data, signature} with signature = sha256(secret + sorted k=v&...); tokens issued by
// v3/token and checked; replies {errno, errmsg, data}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class FengniaoHandler extends DeliveryPlatformHandler {

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final Map<String, JSONObject> shops = new ConcurrentHashMap<>();

    @Override
    String answer(String method, Map<String, String> query, String body) {
        TreeMap<String, Object> p = new TreeMap<>(JSON.parseObject(body));
        Object signature = p.remove("signature");
        StringBuilder sb = new StringBuilder(SECRET);
        p.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        if (!digest("SHA-256", sb.substring(0, sb.length() - 1)).equals(signature)) {
            return reply("40001", "签名错误", null);
        }
        if ("token".equals(method)) {
            String token = nextId("FT");
            tokens.add(token);
            return reply("0", "success", new JSONObject().fluentPut("token", token).fluentPut("tokenExpireAt", System.currentTimeMillis() / 1000 + 86400));
        }
        // An issued token stays accepted for the whole life of this handler, although
        // tokenExpireAt reports a time 24 hours ahead; the real API stops accepting a token once
        // it expires.
        if (!tokens.contains(String.valueOf(p.get("access_token")))) {
            return reply("40002", "token无效", null);
        }
        JSONObject req = JSON.parseObject(String.valueOf(p.get("business_data")));
        switch (method) {
            case "createShop":
                String shopId = nextId("S");
                shops.put(shopId, req);
                return reply("0", "success", new JSONObject().fluentPut("shopId", shopId));
            case "modifyShop":
                return reply("0", "success", new JSONObject().fluentPut("success", shops.containsKey(req.getString("shopId"))).fluentPut("message", "门店不存在"));
            case "shopDetail":
                return reply("0", "success", new JSONObject().fluentPut("verifyStatus", shops.containsKey(req.getString("shopId")) ? 2 : 3));
            case "uploadFile":
                // The url is the same for every upload and does not point to the uploaded file,
                // unlike the real upload, which returns where that file can be fetched.
                return reply("0", "success", new JSONObject().fluentPut("hash", digest("MD5", req.getString("fileBinary"))).fluentPut("url", "http://127.0.0.1/fengniao/file"));
            case "queryAmount":
                return reply("0", "success", new JSONObject().fluentPut("account", new JSONObject().fluentPut("balance", ledger.balanceFen(String.valueOf(p.get("merchant_id"))))));
            case "queryAvailableProductList":
            case "queryOrderPrice":
            case "createOrder":
                JSONObject shop = shops.get(req.getString("shopId"));
                if (shop == null) {
                    return reply("40004", "门店不存在", null);
                }
                if ("queryAvailableProductList".equals(method)) {
                    return reply("0", "success", new JSONArray().fluentAdd(new JSONObject().fluentPut("productId", 1).fluentPut("productName", "蜂鸟即配")
                            .fluentPut("valid", 1).fluentPut("ifCanAddtip", 1).fluentPut("tIndexid", 1).fluentPut("predictDuration", 30)));
                }
                String lat = "createOrder".equals(method) ? "customerLatitude" : "customerLat";
                String lng = "createOrder".equals(method) ? "customerLongtitude" : "customerLon";
                int m = meters(shop.get("shopLatitude"), shop.get("shopLongitude"), req.get(lat), req.get(lng));
                int grams = (int) num(req.get("goodsWeight"));
                int total = feeFen(m, grams);
                if ("queryOrderPrice".equals(method)) {
                    JSONArray detail = new JSONArray();
                    detail.add(new JSONObject().fluentPut("name", "基础配送费").fluentPut("value", yuan(baseFen())));
                    detail.add(new JSONObject().fluentPut("name", "距离加价").fluentPut("value", yuan(distanceFen(m))));
                    detail.add(new JSONObject().fluentPut("name", "重量加价").fluentPut("value", yuan(weightFen(grams))));
                    JSONObject price = new JSONObject().fluentPut("totalPrice", String.valueOf(total)).fluentPut("payPrice", String.valueOf(total)).fluentPut("couponPrice", "0");
                    return reply("0", "success", new JSONObject().fluentPut("distance", m / 1000.0).fluentPut("counpId", 0)
                            .fluentPut("orderPriceDetailJson", detail.toJSONString()).fluentPut("priceInfo", price).fluentPut("priceDetail", detail));
                }
                if (req.getString("totalPrice") == null || req.getString("productId") == null) {
                    return reply("40005", "缺少计价信息", null);
                }
                String orderNo = nextId("FN");
                Map<String, Object> order = new HashMap<>();
                // An order here stays at status 1 until cancelled (status 4); this stub never
                // moves it through pickup and delivery as the real platform does.
                order.put("status", 1);
                order.put("price", Long.parseLong(req.getString("payPrice")));
                order.put("lat", shop.get("shopLatitude"));
                order.put("lng", shop.get("shopLongitude"));
                orders.put(orderNo, order);
                ledger.charge(String.valueOf(p.get("merchant_id")), orderNo, req.getIntValue("payPrice"));
                return reply("0", "success", new JSONObject().fluentPut("orderNo", orderNo));
            default:
        }
        Map<String, Object> order = orders.get(String.valueOf(req.get("orderNo")));
        if (order == null) {
            return reply("40010", "运单不存在", null);
        }
        switch (method) {
            case "queryOrderDetail":
                return reply("0", "success", new JSONObject().fluentPut("orderStatus", order.get("status")).fluentPut("orderStatusEnum", String.valueOf(order.get("status")))
                        .fluentPut("orderReasonCode", 0).fluentPut("finalPriceFen", order.get("price")).fluentPut("showAddTip", (Integer) order.get("status") == 4 ? 0 : 1)
                        .fluentPut("deliveryInfo", new JSONObject().fluentPut("deliveryName", "蜂鸟骑手").fluentPut("deliveryPhone", "13800000005")));
            case "queryCancelPrice":
                return reply("0", "success", new JSONObject().fluentPut("cancelCharge", 0));
            case "cancelOrder":
                order.put("status", 4);
                ledger.cancel(req.getString("orderNo"), 0);
                return reply("0", "success", new JSONObject());
            case "addTip":
                order.put("price", (Long) order.get("price") + req.getLongValue("addTipPrice"));
                ledger.charge(String.valueOf(p.get("merchant_id")), req.getString("orderNo"), req.getIntValue("addTipPrice"));
                return reply("0", "success", new JSONObject().fluentPut("result", true));
            case "queryKnightInfo":
                // The rider position is always the shop's own coordinates here, not a live rider
                // location.
                return reply("0", "success", new JSONObject().fluentPut("deliveryInfo",
                        new JSONObject().fluentPut("deliveryLatitude", order.get("lat")).fluentPut("deliveryLongitude", order.get("lng"))));
            default:
                return reply("40404", "接口不存在", null);
        }
    }

    private static String reply(String errno, String errmsg, Object data) {
        return new JSONObject().fluentPut("errno", errno).fluentPut("errmsg", errmsg).fluentPut("data", data).toJSONString();
    }
}
