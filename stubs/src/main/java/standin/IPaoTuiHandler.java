// Stand-in for the iPaotui open API under /ipaotui/ (index.php?m=Api&c=PublishOpen&a=<method>): form posts signed
// with UPPER(MD5(sorted name=value&...&key=appKey)), coordinates "lng,lat"; replies {"state":"Success","info":..,"data":{..}}
// or {"state":"Fail","info":..}.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class IPaoTuiHandler extends DeliveryPlatformHandler {

    private final Map<String, String> accounts = new HashMap<>();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        Map<String, String> p = form(body);
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> {
            if (!"signature".equals(k) && !v.isEmpty()) {
                sb.append(k).append('=').append(v).append('&');
            }
        });
        if (!digest("MD5", sb + "key=" + SECRET).toUpperCase().equals(p.get("signature"))) {
            return fail("签名错误");
        }
        if (p.getOrDefault("phone", "").isEmpty()) {
            return fail("缺少手机号");
        }
        String a = query.getOrDefault("a", "");
        switch (a) {
            case "bindUser":
                if (p.getOrDefault("password", "").isEmpty()) {
                    return fail("账号或密码错误");
                }
                accounts.put(p.get("phone"), p.get("notify_url"));
                return ok(new JSONObject().fluentPut("phone", p.get("phone")));
            case "getBalance":
                String balance = yuan(ledger.balanceFen(p.get("phone")));
                return ok(new JSONObject().fluentPut("balance", balance).fluentPut("free", balance).fluentPut("freeze", "0.00"));
            case "getOrderPrice":
            case "addOrder":
                String[] from = p.getOrDefault("start_location", "0,0").split(","), to = p.getOrDefault("end_location", "0,0").split(",");
                int m = meters(from[1], from[0], to[1], to[0]);
                String price = yuan(feeFen(m, (int) (num(p.get("weight")) * 1000)));
                JSONObject data = new JSONObject().fluentPut("price", price).fluentPut("cut_price", price).fluentPut("length", String.format("%.2f", m / 1000.0));
                if ("addOrder".equals(a)) {
                    String id = nextId("IP");
                    // Each new order starts at state code 8 with a fixed rider name and phone. Its
                    // gps stays the start location, so the rider never appears to move.
                    orders.put(id, new JSONObject().fluentPut("order_id", id).fluentPut("price", price + "元").fluentPut("state_code", 8)
                            .fluentPut("receive", "爱跑腿骑手").fluentPut("receive_phone", "13700000000").fluentPut("gps", p.get("start_location")));
                    data.put("order_id", id);
                    ledger.charge(p.get("phone"), id, fen(price));
                }
                return ok(data);
        }
        Map<String, Object> o = orders.get(p.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        switch (a) {
            case "getOrderInfo":
            case "getGPS":
                return ok(new JSONObject(o));
            case "cancelOrder":
                if (Integer.valueOf(7).equals(o.get("state_code"))) {
                    return fail("订单已取消");
                }
                o.put("state_code", 7);
                ledger.cancel(p.get("order_id"), 0);
                return ok(new JSONObject().fluentPut("order_id", o.get("order_id")));
            case "finishOrder":
                o.put("state_code", 10);
                return ok(new JSONObject().fluentPut("order_id", o.get("order_id")));
            default:
                return fail("接口不存在");
        }
    }

    private static String ok(JSONObject data) {
        return new JSONObject().fluentPut("state", "Success").fluentPut("info", "操作成功").fluentPut("data", data).toJSONString();
    }

    private static String fail(String info) {
        return new JSONObject().fluentPut("state", "Fail").fluentPut("info", info).toJSONString();
    }
}
