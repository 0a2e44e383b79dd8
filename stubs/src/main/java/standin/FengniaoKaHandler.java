// Stand-in for the Fengniao KA (Ele.me anubis) open API under /fengniaoka/: JSON posts, token and refreshToken
// signed SHA256(secret + sorted name=value&..., no signature/empty values), business calls carry access_token and
// business_data (a JSON string) with the same signature; replies {"code":"200","msg":"success","business_data":"{...}"}.
// Any GET answers with image bytes (the licence pictures the store registration downloads).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FengniaoKaHandler extends DeliveryPlatformHandler {

    private final Set<String> accessTokens = new HashSet<>();

    private final Set<String> refreshTokens = new HashSet<>();

    private final Map<String, JSONObject> stores = new HashMap<>();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        if (body.isEmpty()) {
            return "standin-image-" + method;
        }
        JSONObject p = JSON.parseObject(body);
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> {
            if (!"signature".equals(k) && v != null && !v.toString().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v);
            }
        });
        if (!digest("SHA-256", SECRET + sb).equals(p.getString("signature"))) {
            return fail("40001", "签名错误");
        }
        if ("token".equals(method) || "refreshToken".equals(method)) {
            if ("token".equals(method) ? p.getString("code") == null : !refreshTokens.remove(p.getString("refresh_token"))) {
                return fail("40002", "授权码或刷新令牌无效");
            }
            String access = nextId("AT"), refresh = nextId("RT");
            accessTokens.add(access);
            refreshTokens.add(refresh);
            return ok(new JSONObject().fluentPut("access_token", access).fluentPut("refresh_token", refresh).fluentPut("expire_in", "86400")
                    .fluentPut("re_expire_in", "2592000").fluentPut("merchant_id", p.getString("merchant_id")));
        }
        // Access tokens are never dropped after expire_in, so each one stays valid for the life of
        // this handler; the real platform rejects expired tokens.
        if (!accessTokens.contains(p.getString("access_token"))) {
            return fail("40003", "access_token无效");
        }
        JSONObject b = JSON.parseObject(p.getString("business_data"));
        switch (method) {
            case "newUploadFile":
                // The hash is the SHA-1 of the file_binary text and no file is stored, unlike the
                // real upload.
                return ok(new JSONObject().fluentPut("hash", digest("SHA-1", b.getString("file_binary"))));
            case "chainstoreCreate":
                String storeId = nextId("");
                stores.put(storeId, b.fluentPut("chain_store_id", storeId).fluentPut("status", 20));
                return ok(new JSONObject().fluentPut("chain_store_id", storeId));
            case "getAmount":
                return ok(new JSONObject().fluentPut("balance_amount_cent", String.valueOf(ledger.balanceFen(p.getString("merchant_id")))).fluentPut("frozen_balance_amount_cent", "0"));
        }
        if (b.containsKey("chain_store_id")) {
            JSONObject store = stores.get(b.getString("chain_store_id"));
            if (store == null) {
                return fail("40004", "门店不存在");
            }
            switch (method) {
                case "chainstoreQuery":
                    return ok(store);
                case "chainstoreUpdate":
                    store.putAll(b);
                    return ok(new JSONObject().fluentPut("result", true).fluentPut("need_audit", false));
                case "preCreateOrder":
                case "createOrder":
                    int m = meters(store.get("latitude"), store.get("longitude"), b.get("receiver_latitude"), b.get("receiver_longitude"));
                    int grams = (int) (num(b.get("goods_weight")) * 1000);
                    JSONObject detail = new JSONObject().fluentPut("start_price_cent", baseFen()).fluentPut("distance_price_cent", distanceFen(m))
                            .fluentPut("weight_price_cent", weightFen(grams));
                    if ("preCreateOrder".equals(method)) {
                        JSONObject goods = new JSONObject().fluentPut("service_goods_id", 1).fluentPut("base_goods_id", 101).fluentPut("is_valid", 1)
                                .fluentPut("total_delivery_amount_cent", feeFen(m, grams)).fluentPut("actual_delivery_amount_cent", feeFen(m, grams))
                                .fluentPut("price_detail", detail);
                        return ok(new JSONObject().fluentPut("distance", m).fluentPut("goods_infos", new JSONArray().fluentAdd(goods)));
                    }
                    String orderId = nextId("");
                    // A new order keeps order_status 20 and a fixed rider placed at the store
                    // until it is cancelled; this stub never advances it as the real platform
                    // does.
                    orders.put(orderId, new JSONObject().fluentPut("order_id", orderId).fluentPut("partner_order_code", b.get("partner_order_code"))
                            .fluentPut("order_status", 20).fluentPut("carrier_driver_name", "蜂鸟骑手").fluentPut("carrier_driver_phone", "13800000000")
                            .fluentPut("carrier_driver_longitude", store.get("longitude")).fluentPut("carrier_driver_latitude", store.get("latitude"))
                            .fluentPut("order_total_amount_cent", feeFen(m, grams)).fluentPut("order_actual_amount_cent", feeFen(m, grams)).fluentPut("price_detail", detail));
                    ledger.charge(p.getString("merchant_id"), orderId, feeFen(m, grams));
                    return ok(new JSONObject().fluentPut("order_id", orderId));
                default:
                    return fail("40404", "接口不存在");
            }
        }
        Map<String, Object> o = orders.get(b.getString("order_id"));
        if (o == null) {
            return fail("40005", "订单不存在");
        }
        boolean cancelled = Integer.valueOf(4).equals(o.get("order_status"));
        switch (method) {
            case "getOrderDetail":
            case "getKnightInfo":
                return ok(new JSONObject(o));
            case "getCancelReasonList":
                return ok(new JSONObject().fluentPut("cancel_reason_list", cancelled ? new JSONArray() : new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("order_cancel_code", 32).fluentPut("order_cancel_desc", "订单信息填写错误"))));
            case "preCancelOrder":
                return ok(new JSONObject().fluentPut("actual_cancel_cost_cent", 200));
            case "cancelOrder":
                if (cancelled) {
                    return fail("40006", "订单已取消");
                }
                o.put("order_status", 4);
                ledger.cancel(b.getString("order_id"), 200);
                return ok(new JSONObject());
            default:
                return fail("40404", "接口不存在");
        }
    }

    private static String ok(JSONObject data) {
        return new JSONObject().fluentPut("code", "200").fluentPut("msg", "success").fluentPut("business_data", data.toJSONString()).toJSONString();
    }

    private static String fail(String code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).toJSONString();
    }
}
