// Stand-in for the 365 paotui API under /threesixfive/api/*.do: form posts (key=value&...), a token from
// userLogin.do (user365Id, password, serviceKey) for every other call; replies {"errorcode":"0","message":..,"data":..}
// with data a JSON object or the order number, errorcode "-2" for an unknown token, "-1" for other errors.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThreeSixFiveHandler extends DeliveryPlatformHandler {

    private final Set<String> tokens = new HashSet<>();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        Map<String, String> p = form(body);
        if ("userLogin.do".equals(method)) {
            if (p.getOrDefault("user365Id", "").isEmpty() || !SECRET.equals(p.get("password"))) {
                return reply("-1", "用户名或密码错误", null);
            }
            // The expiresIn of 7200 is only reported; a token stays valid here until the server
            // stops.
            String token = nextId("T365");
            tokens.add(token);
            return new JSONObject().fluentPut("errorcode", "0").fluentPut("message", "登录成功").fluentPut("token", token).fluentPut("expiresIn", 7200).toJSONString();
        }
        if (!tokens.contains(p.get("token"))) {
            return reply("-2", "token失效", null);
        }
        switch (method) {
            case "getUserAccount.do":
                return reply("1", "查询成功", new JSONObject().fluentPut("userAccount", yuan(ledger.balanceFen(p.get("user365Id")))));
            case "getDefaultCoupon.do":
                // Always reports zero coupons and zero discounts for any account, rather than the
                // account's own.
                return reply("0", "成功", new JSONObject().fluentPut("availableCouponNum", "0").fluentPut("availableDiscountNum", "0"));
            case "expressCost.do":
                int m = meters(p.get("senderAddressLat"), p.get("senderAddressLon"), p.get("receiverAddressLat"), p.get("receiverAddressLon"));
                int grams = (int) (num(p.get("weight")) * 1000);
                boolean car = "1".equals(p.get("transportation"));
                return reply("0", "成功", new JSONObject().fluentPut("totalKm", String.format("%.2f", m / 1000.0)).fluentPut("totalKg", p.get("weight"))
                        .fluentPut("kmCost", yuan(baseFen() + distanceFen(m))).fluentPut("kgCost", yuan(weightFen(grams)))
                        .fluentPut("carSubsidy", car ? "5.00" : null).fluentPut("totalCost", yuan(feeFen(m, grams) + (car ? 500 : 0))));
            case "createOrder.do":
                if (p.getOrDefault("totalCost", "").isEmpty() || p.getOrDefault("receiverAddressLat", "").isEmpty()) {
                    return reply("-1", "缺少运费或收件坐标", null);
                }
                String id = nextId("365");
                orders.put(id, new JSONObject().fluentPut("orderStatus", "1102").fluentPut("empName", "365骑手").fluentPut("empPhone", "13500000000")
                        .fluentPut("orderLat", p.get("senderAddressLat")).fluentPut("orderLon", p.get("senderAddressLon")).fluentPut("totalCost", p.get("totalCost")));
                ledger.charge(p.get("user365Id"), id, fen(p.get("totalCost")));
                return new JSONObject().fluentPut("errorcode", "0").fluentPut("message", "下单成功").fluentPut("data", id).toJSONString();
        }
        Map<String, Object> o = orders.get(p.get("orderId"));
        if (o == null) {
            return reply("-1", "订单不存在", null);
        }
        switch (method) {
            case "orderLocation.do":
            case "orderInfo.do":
                return reply("0", "成功", new JSONObject(o));
            case "cancelOrder.do":
                if ("1105".equals(o.get("orderStatus"))) {
                    return reply("-1", "订单已取消", null);
                }
                o.put("orderStatus", "1105");
                ledger.cancel(p.get("orderId"), 0);
                return reply("0", "取消成功", new JSONObject());
            default:
                return reply("-1", "接口不存在", null);
        }
    }

    private static String reply(String code, String message, JSONObject data) {
        return new JSONObject().fluentPut("errorcode", code).fluentPut("message", message).fluentPut("data", data).toJSONString();
    }
}
