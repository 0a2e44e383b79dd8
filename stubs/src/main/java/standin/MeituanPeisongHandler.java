// Stand-in for the Meituan peisong (delivery) open API and Meituan FeiSuDa under /meituan/ (the `host` of the
// capacity's system parameters): form posts signed with SHA1(secret + sorted name+value, no sign/empty values),
// either flat (FeiSuDa: appkey, ...) or with the business fields as JSON in `biz` (developer_id, biz);
// replies {"code":0,"message":"成功","data":{...}}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MeituanPeisongHandler extends DeliveryPlatformHandler {

    private final Map<String, JSONObject> shops = new HashMap<>();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        Map<String, String> p = form(body);
        StringBuilder sb = new StringBuilder(SECRET);
        new TreeMap<>(p).forEach((k, v) -> {
            if (!"sign".equals(k) && !v.isEmpty()) {
                sb.append(k).append(v);
            }
        });
        if (!digest("SHA-1", sb.toString()).equals(p.get("sign"))) {
            return fail(1, "签名验证失败");
        }
        JSONObject b = p.containsKey("biz") ? JSON.parseObject(p.get("biz")) : new JSONObject(new HashMap<>(p));
        switch (method) {
            case "create":
                JSONObject shop = new JSONObject().fluentPut("shop_id", b.getString("shop_id")).fluentPut("status", 40)
                        .fluentPut("lng", b.getIntValue("shop_lng") / 1e6).fluentPut("lat", b.getIntValue("shop_lat") / 1e6);
                shops.put(b.getString("shop_id"), shop);
                return ok(shop);
            case "update":
                return shops.containsKey(b.getString("shop_id")) ? ok(shops.get(b.getString("shop_id")).fluentPut("status", 60)) : fail(5, "门店不存在");
            case "createByShop":
                JSONObject s = shops.get(b.getString("shop_id"));
                if (s == null) {
                    return fail(5, "门店不存在");
                }
                int m = meters(s.get("lat"), s.get("lng"), b.getIntValue("receiver_lat") / 1e6, b.getIntValue("receiver_lng") / 1e6);
                String id = nextId("MT");
                JSONObject o = new JSONObject().fluentPut("delivery_id", b.getLong("delivery_id")).fluentPut("mt_peisong_id", id)
                        .fluentPut("order_id", b.getString("order_id")).fluentPut("status", 20).fluentPut("courier_name", "美团骑手" + id.substring(id.length() - 3))
                        .fluentPut("courier_phone", "1390000" + id.substring(id.length() - 4)).fluentPut("lng", s.get("lng")).fluentPut("lat", s.get("lat"));
                o.put("fee", feeFen(m, (int) (num(b.get("goods_weight")) * 1000)));
                orders.put(id, o);
                return ok(new JSONObject().fluentPut("delivery_id", o.get("delivery_id")).fluentPut("mt_peisong_id", id).fluentPut("order_id", o.get("order_id")));
        }
        Map<String, Object> o = orders.get(b.getString("mt_peisong_id"));
        if (o == null) {
            return fail(6, "订单不存在");
        }
        switch (method) {
            case "queryStatus":
            case "query":
                return ok(new JSONObject(o));
            case "location":
                // The stored point is always the shop's, set when the order was made and never
                // changed, so the courier never appears to move, unlike the real service, which
                // reports the rider's current position.
                return ok(new JSONObject().fluentPut("lng", Math.round(num(o.get("lng")) * 1e6)).fluentPut("lat", Math.round(num(o.get("lat")) * 1e6)));
            case "addTip":
                o.put("tip", (int) num(o.get("tip")) + b.getIntValue("tip_amount"));
                return ok(new JSONObject(o));
            case "cancel":
            case "delete":
                if (Integer.valueOf(99).equals(o.get("status"))) {
                    return fail(7, "订单已取消");
                }
                o.put("status", 99);
                return ok(new JSONObject().fluentPut("delivery_id", o.get("delivery_id")).fluentPut("mt_peisong_id", o.get("mt_peisong_id")));
            default:
                return fail(404, "接口不存在");
        }
    }

    private static String ok(JSONObject data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", "成功").fluentPut("data", data).toJSONString();
    }

    private static String fail(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).toJSONString();
    }
}
