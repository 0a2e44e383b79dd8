// Stand-in for the PinBiDa (拼必达) API under /pinbida/: a shop opens authorize (clientId, shopId, response_type=code),
// then getApiToken with the same parameters gives that shop's api_token; address, freightDetails, createOrder,
// orderDetail, riderposition, addTip and cancelOrder are form posts carrying the api_token. Replies {code, msg, data},
// code 200 on success. Fees run from the start to the end address with the weight in jin (500 g); a created order is
// taken at once (status 3) by a rider standing at the start address.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PinbidaHandler extends DeliveryPlatformHandler {

    private final Set<String> authorisedShops = new HashSet<>();

    /** api_token to the shop (clientId:shopId) it was given for. */
    private final Map<String, String> tokens = new HashMap<>();

    private final Map<String, JSONObject> addresses = new HashMap<>();

    /** Order and address id to the api_token that made it. */
    private final Map<String, String> owners = new HashMap<>();

    private final AtomicInteger ids = new AtomicInteger();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        Map<String, String> p = new HashMap<>(query);
        p.putAll(form(body));
        if ("authorize".equals(method) || "getApiToken".equals(method)) {
            String shop = p.getOrDefault("clientId", "") + ":" + p.getOrDefault("shopId", "");
            if (!"code".equals(p.get("response_type")) || shop.startsWith(":") || shop.endsWith(":")) {
                return reply(400, "授权参数错误", null);
            }
            // No login page or authorization code comes from authorize; it only records the shop,
            // and getApiToken then needs no code, just the same clientId, shopId and
            // response_type, where an OAuth code flow exchanges an issued code.
            if ("authorize".equals(method)) {
                authorisedShops.add(shop);
                return reply(200, "授权成功", null);
            }
            if (!authorisedShops.contains(shop)) {
                return reply(401, "门店未授权", null);
            }
            String token = nextId("PBD");
            tokens.put(token, shop);
            return reply(200, "ok", new JSONObject().fluentPut("api_token", token).fluentPut("member_id", String.valueOf(shop.hashCode() & 0xffff)));
        }
        String token = p.getOrDefault("token", "");
        if (!tokens.containsKey(token)) {
            return reply(401, "api_token无效", null);
        }
        if ("address".equals(method)) {
            if (p.getOrDefault("lng", "").isEmpty() || p.getOrDefault("lat", "").isEmpty()) {
                return reply(400, "地址缺少经纬度", null);
            }
            int id = ids.incrementAndGet();
            owners.put(String.valueOf(id), token);
            addresses.put(String.valueOf(id), new JSONObject().fluentPut("name", p.get("name")).fluentPut("mobile", p.get("mobile"))
                    .fluentPut("address", p.get("address")).fluentPut("lng", p.get("lng")).fluentPut("lat", p.get("lat")));
            return reply(200, "ok", id);
        }
        if ("freightDetails".equals(method) || "createOrder".equals(method)) {
            JSONObject start = owned(addresses, p.get("start_id"), token), end = owned(addresses, p.get("end_id"), token);
            if (start == null || end == null) {
                return reply(400, "起点或终点不存在", null);
            }
            int m = meters(start.get("lat"), start.get("lng"), end.get("lat"), end.get("lng"));
            int grams = (int) num(p.get("weight")) * 500;
            JSONObject freight = new JSONObject().fluentPut("distance", String.valueOf(m)).fluentPut("basic_cost", yuan(baseFen()))
                    .fluentPut("dynamic_cost", yuan(0)).fluentPut("weight_cost", yuan(weightFen(grams)))
                    .fluentPut("mileage_cost", yuan(distanceFen(m))).fluentPut("timeslot_cost", yuan(0));
            if ("freightDetails".equals(method)) {
                return reply(200, "ok", freight);
            }
            int tip = (int) Math.round(num(p.get("tip")) * 100);
            String id = String.valueOf(ids.incrementAndGet());
            owners.put(id, token);
            orders.put(id, new JSONObject().fluentPut("order_id", id).fluentPut("order_sn", "PBD" + id).fluentPut("status", "3")
                    .fluentPut("start_address", start).fluentPut("end_address", end).fluentPut("weight", p.get("weight"))
                    .fluentPut("distance", String.valueOf(m)).fluentPut("remarks", p.get("remarks")).fluentPut("money", yuan(feeFen(m, grams) + tip))
                    .fluentPut("details", freight.fluentPut("tip", yuan(tip))).fluentPut("rider", new JSONObject().fluentPut("name", "拼必达骑手")
                            .fluentPut("mobile", "13500000000").fluentPut("lng", start.get("lng")).fluentPut("lat", start.get("lat"))));
            return reply(200, "ok", new JSONObject().fluentPut("order_id", id).fluentPut("order_sn", "PBD" + id));
        }
        Map<String, Object> o = owned(orders, p.get("order_id"), token);
        if (o == null) {
            return reply(404, "订单不存在", null);
        }
        switch (method) {
            case "orderDetail":
                return reply(200, "ok", o);
            case "riderposition":
                // The rider never moves, so the position is always the start address stored when
                // the order was created, however long after creation this is asked.
                JSONObject rider = (JSONObject) o.get("rider");
                return reply(200, "ok", new JSONObject().fluentPut("rider_id", 1).fluentPut("jd", rider.get("lng")).fluentPut("wd", rider.get("lat")));
            case "addTip":
                int tip = (int) Math.round(num(p.get("tip")) * 100);
                if (tip <= 0 || !"3".equals(o.get("status")) && !"4".equals(o.get("status"))) {
                    return reply(400, tip <= 0 ? "小费金额错误" : "订单当前状态不能加小费", null);
                }
                JSONObject details = (JSONObject) o.get("details");
                details.put("tip", yuan((int) Math.round(num(details.get("tip")) * 100) + tip));
                o.put("money", yuan((int) Math.round(num(o.get("money")) * 100) + tip));
                return reply(200, "ok", null);
            case "cancelOrder":
                if ("9".equals(o.get("status"))) {
                    return reply(400, "订单已取消", null);
                }
                o.put("status", "9");
                return reply(200, "ok", null);
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private <T> T owned(Map<String, T> items, String id, String token) {
        return token.equals(owners.get(id)) ? items.get(id) : null;
    }

    private static String reply(int code, String msg, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data).toJSONString();
    }
}
