// Stand-in for the Laiqu (qitiansudi) API under /laiqu/v1/: an app token from public/getapptoken (username and the
// account's secret key), then order/getpscoin, create, riderposition, cancel, detail with that token (GET query or
// form post). Replies JSON with code and msg: token and create answer code 0, the others code 1 on success.
// The merchant of every account sits at one fixed point; fees run from there to the receiver.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LaiquHandler extends DeliveryPlatformHandler {

    private static final double SHOP_LAT = 30.274085, SHOP_LNG = 120.155070;

    private final Map<String, String> tokens = new HashMap<>();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        Map<String, String> p = new HashMap<>(query);
        p.putAll(form(body));
        if ("getapptoken".equals(method)) {
            if (p.getOrDefault("username", "").isEmpty() || !SECRET.equals(p.get("secretkey"))) {
                return reply(1, "账号或密钥错误").toJSONString();
            }
            String token = nextId("LQT");
            tokens.put(token, p.get("username"));
            return reply(0, "ok").fluentPut("userinfo", new JSONObject().fluentPut("username", p.get("username")).fluentPut("token", token)).toJSONString();
        }
        if (!tokens.containsKey(p.get("token"))) {
            return reply(-1, "token无效").toJSONString();
        }
        if ("getpscoin".equals(method) || "create".equals(method)) {
            int m = meters(SHOP_LAT, SHOP_LNG, p.get("lat"), p.get("lng"));
            if ("getpscoin".equals(method)) {
                return reply(1, "ok").fluentPut("pscoin", yuan(feeFen(m, 0))).fluentPut("distance", m).fluentPut("km_distance", String.format("%.1f", m / 1000.0)).toJSONString();
            }
            String id = nextId("");
            orders.put(id, new JSONObject().fluentPut("id", id).fluentPut("mobile", p.get("mobile")).fluentPut("address", p.get("address"))
                    .fluentPut("basic_cost", p.getOrDefault("basic_cost", yuan(feeFen(m, 0)))).fluentPut("distance", m).fluentPut("status", "10")
                    .fluentPut("rider_name", "来趣骑手").fluentPut("rider_mobile", "13600000000").fluentPut("lng", SHOP_LNG).fluentPut("lat", SHOP_LAT));
            return reply(0, "ok").fluentPut("order_id", id).toJSONString();
        }
        Map<String, Object> o = orders.get(p.get("id"));
        if (o == null) {
            return reply(0, "订单不存在").toJSONString();
        }
        switch (method) {
            case "riderposition":
                return reply(1, "ok").fluentPut("location", new JSONObject().fluentPut("lng", String.valueOf(o.get("lng"))).fluentPut("lat", String.valueOf(o.get("lat")))).toJSONString();
            case "detail":
                return reply(1, "ok").fluentPut("orderinfo", o).toJSONString();
            case "cancel":
                if ("40".equals(o.get("status"))) {
                    return reply(0, "订单已取消").toJSONString();
                }
                o.put("status", "40");
                return reply(1, "ok").toJSONString();
            default:
                return reply(404, "接口不存在").toJSONString();
        }
    }

    private static JSONObject reply(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }
}
