// Stand-in for the Shansong open platform (/openapi/oauth/{token,refresh_token}, /openapi/developer/v5/*) under
// /shansong/: form posts signed with MD5(appSecret + sorted key+value), OAuth tokens issued here and checked;
// replies {status, msg, data}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ShansongHandler extends DeliveryPlatformHandler {

    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    private final Map<String, Map<String, Object>> calculations = new ConcurrentHashMap<>();

    @Override
    String answer(String method, Map<String, String> query, String body) {
        if ("token".equals(method)) {
            if (query.getOrDefault("code", "").isEmpty() || query.getOrDefault("clientId", "").isEmpty()) {
                return reply(400, "授权码无效", null);
            }
            return reply(200, "OK", token());
        }
        Map<String, String> p = form(body);
        StringBuilder sb = new StringBuilder(SECRET);
        new TreeMap<>(p).forEach((k, v) -> {
            if (!"sign".equals(k) && !v.isEmpty()) {
                sb.append(k).append(v);
            }
        });
        if (!digest("MD5", sb.toString()).toUpperCase().equals(p.get("sign"))) {
            return reply(401, "签名错误", null);
        }
        JSONObject data = p.containsKey("data") ? JSON.parseObject(p.get("data")) : new JSONObject();
        if ("refresh_token".equals(method)) {
            return data.getString("refreshToken") == null ? reply(400, "refreshToken无效", null) : reply(200, "OK", token());
        }
        if (!accessTokens.contains(p.getOrDefault("accessToken", ""))) {
            return reply(401, "accessToken无效", null);
        }
        switch (method) {
            case "getUserAccount":
                return reply(200, "OK", new JSONObject().fluentPut("balance", ledger.balanceFen(p.get("clientId"))));
            case "storeOperation":
                return reply(200, "OK", data.getString("storeId") == null ? String.valueOf(Long.parseLong(nextId("")) % Integer.MAX_VALUE) : data.getString("storeId"));
            case "orderCalculate":
                JSONObject sender = data.getJSONObject("sender");
                JSONObject receiver = data.getJSONObject("receiverList");
                int m = meters(sender.get("fromLatitude"), sender.get("fromLongitude"), receiver.get("toLatitude"), receiver.get("toLongitude"));
                int grams = (int) (num(receiver.get("weight")) * 1000);
                int tip = receiver.getIntValue("additionFee");
                JSONArray fees = new JSONArray();
                fees.add(new JSONObject().fluentPut("type", 1).fluentPut("des", "里程费").fluentPut("fee", baseFen() + distanceFen(m)));
                fees.add(new JSONObject().fluentPut("type", 2).fluentPut("des", "续重费").fluentPut("fee", weightFen(grams)));
                fees.add(new JSONObject().fluentPut("type", 3).fluentPut("des", "加价").fluentPut("fee", tip));
                int total = feeFen(m, grams) + tip;
                String number = nextId("TDH");
                calculations.put(number, new HashMap<>(Map.of("total", total, "lat", sender.get("fromLatitude"), "lng", sender.get("fromLongitude"))));
                return reply(200, "OK", new JSONObject().fluentPut("orderNumber", number).fluentPut("feeInfoList", fees).fluentPut("totalAmount", total)
                        .fluentPut("couponSaveFee", 0).fluentPut("totalFeeAfterSave", total).fluentPut("totalDistance", m).fluentPut("totalWeight", grams / 1000));
            case "orderPlace":
                Map<String, Object> calc = calculations.remove(data.getString("issOrderNo"));
                if (calc == null) {
                    return reply(400, "订单未计价或已下单", null);
                }
                calc.put("status", 20);
                orders.put(data.getString("issOrderNo"), calc);
                ledger.charge(p.get("clientId"), data.getString("issOrderNo"), (Integer) calc.get("total"));
                return reply(200, "OK", new JSONObject().fluentPut("orderNumber", data.getString("issOrderNo")).fluentPut("totalAmount", calc.get("total"))
                        .fluentPut("couponSaveFee", 0).fluentPut("totalFeeAfterSave", calc.get("total")));
            default:
        }
        Map<String, Object> order = orders.get(String.valueOf(data.get("issOrderNo")));
        if (order == null) {
            return reply(400, "订单不存在", null);
        }
        JSONObject courier = new JSONObject().fluentPut("name", "闪送员").fluentPut("mobile", "13800000003");
        switch (method) {
            case "orderInfo":
                return reply(200, "OK", new JSONObject().fluentPut("orderNo", data.getString("issOrderNo")).fluentPut("orderStatus", order.get("status")).fluentPut("courier", courier));
            case "abortOrder":
                // Aborting always passes a zero deduction to the ledger and reports deductAmount
                // 0, whatever the order status. The platform can deduct a fee once a courier has
                // taken the order.
                order.put("status", 60);
                ledger.cancel(data.getString("issOrderNo"), 0);
                return reply(200, "OK", new JSONObject().fluentPut("deductAmount", 0).fluentPut("abortType", 1));
            case "addition":
                order.put("addition", data.getIntValue("additionAmount"));
                ledger.charge(p.get("clientId"), data.getString("issOrderNo"), data.getIntValue("additionAmount"));
                return reply(200, "OK", null);
            case "courierInfo":
                // The trail holds a single point, the sender coordinates saved by orderCalculate.
                // So in this stub the courier never appears to move, unlike the platform, which
                // reports the courier's route.
                JSONObject trail = new JSONObject().fluentPut("latitude", order.get("lat")).fluentPut("longitude", order.get("lng"));
                return reply(200, "OK", courier.fluentPut("deliveryProcessTrail", new JSONArray().fluentAdd(trail)));
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private JSONObject token() {
        String access = nextId("AT");
        accessTokens.add(access);
        return new JSONObject().fluentPut("access_token", access).fluentPut("refresh_token", nextId("RT")).fluentPut("expires_in", 7200);
    }

    private static String reply(int status, String msg, Object data) {
        return new JSONObject().fluentPut("status", status).fluentPut("msg", msg).fluentPut("data", data).toJSONString();
    }
}
