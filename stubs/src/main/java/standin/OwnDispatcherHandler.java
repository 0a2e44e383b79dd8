// Stand-in for the private rider dispatcher (私有化骑手平台) under /owndispatcher/: JSON posts to /user/code,
// /user/secret, /order/price, /order/create, /order/detail, /order/cancel; a merchant secret comes from the code
// sent to the mobile (its last six digits), every order call carries a known secret; replies {code, msg, data}
// with code 0 on success. An order is found only under the secret it was made with.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OwnDispatcherHandler extends DeliveryPlatformHandler {

    private final Map<String, String> codes = new ConcurrentHashMap<>();

    private final Set<String> secrets = ConcurrentHashMap.newKeySet();

    @Override
    String answer(String method, Map<String, String> query, String body) {
        JSONObject req = JSON.parseObject(body);
        String mobile = req.getString("mobile");
        switch (method) {
            case "code":
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return reply(1, "手机号格式错误", null);
                }
                // Nothing is sent to the phone, despite the reply's wording: the expected code is
                // just the mobile's last six digits, so a caller can work it out from the number
                // instead of receiving it by SMS.
                codes.put(mobile, mobile.substring(5));
                return reply(0, "验证码已发送", null);
            case "secret":
                String sent = codes.get(String.valueOf(mobile));
                if (sent == null || !sent.equals(req.getString("code"))) {
                    return reply(1, "验证码错误", null);
                }
                String secret = nextId("OS");
                secrets.add(secret);
                return reply(0, "成功", secret);
            default:
        }
        if (!SECRET.equals(req.getString("secret")) && !secrets.contains(String.valueOf(req.get("secret")))) {
            return reply(401, "授权码无效", null);
        }
        int m = meters(req.get("from_lat"), req.get("from_lng"), req.get("to_lat"), req.get("to_lng"));
        String orderCode = req.getString("order_code");
        switch (method) {
            case "price":
                return reply(0, "成功", new JSONObject().fluentPut("total_price", yuan(feeFen(m, 0))).fluentPut("distance", String.valueOf(m))
                        .fluentPut("init", yuan(baseFen())).fluentPut("mileage_price", yuan(distanceFen(m))).fluentPut("premium", "0.00").fluentPut("night_price", "0.00"));
            case "create":
                if (orderCode == null || orders.containsKey(orderCode)) {
                    return reply(1, "订单号为空或重复", null);
                }
                JSONObject rider = new JSONObject().fluentPut("real_name", "自配送骑手").fluentPut("mobile", "13800000006")
                        .fluentPut("latitude", req.get("from_lat")).fluentPut("longitude", req.get("from_lng"));
                JSONObject address = new JSONObject().fluentPut("receiver", req.get("receiver")).fluentPut("receiver_phone", req.get("receiver_phone"))
                        .fluentPut("address", req.get("address"));
                String id = nextId("OD");
                orders.put(orderCode, new JSONObject().fluentPut("id", id).fluentPut("order_code", orderCode).fluentPut("status", "0")
                        .fluentPut("pay_price", yuan(feeFen(m, 0))).fluentPut("distance", String.valueOf(m)).fluentPut("add_time", String.valueOf(System.currentTimeMillis() / 1000))
                        .fluentPut("order_address", address).fluentPut("order_rider", rider).fluentPut("secret", req.getString("secret")));
                return reply(0, "成功", id);
            default:
        }
        Map<String, Object> order = orders.get(String.valueOf(orderCode));
        if (order == null || !order.get("secret").equals(req.getString("secret"))) {
            return reply(1, "订单不存在", null);
        }
        switch (method) {
            case "detail":
                return reply(0, "成功", order);
            case "cancel":
                if ("4".equals(order.get("status"))) {
                    return reply(1, "订单已取消", null);
                }
                order.put("status", "4");
                return reply(0, "成功", null);
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private static String reply(int code, String msg, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data).toJSONString();
    }
}
