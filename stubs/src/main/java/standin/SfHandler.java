// Stand-in for the SF same-city open platform (commit-openic.sf-express.com/open/api/external/*) under /sf/:
// JSON bodies signed with ?sign=base64(md5(body&dev_id&dev_key)); replies {error_code, error_msg, result}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SfHandler extends DeliveryPlatformHandler {

    @Override
    String answer(String method, Map<String, String> query, String body) {
        JSONObject req = JSON.parseObject(body);
        String sign = Base64.getEncoder().encodeToString(
                digest("MD5", body + "&" + req.get("dev_id") + "&" + SECRET).getBytes(StandardCharsets.UTF_8));
        if (!sign.equals(query.get("sign"))) {
            return error(1001, "签名错误");
        }
        if ("precreateorder".equals(method) || "createorder".equals(method)) {
            JSONObject shop = req.getJSONObject("shop");
            JSONObject to = "createorder".equals(method) ? req.getJSONObject("receive") : req;
            JSONObject detail = req.getJSONObject("order_detail");
            int grams = detail != null ? detail.getIntValue("weight_gram") : req.getIntValue("weight");
            int m = meters(shop.get("shop_lat"), shop.get("shop_lng"), to.get("user_lat"), to.get("user_lng"));
            int tip = req.getIntValue("gratuity_fee");
            int total = feeFen(m, grams) + tip;
            JSONObject r = new JSONObject();
            if ("precreateorder".equals(method)) {
                JSONObject charges = new JSONObject();
                charges.put("basic", baseFen());
                charges.put("over_distance", distanceFen(m));
                charges.put("over_weight", weightFen(grams));
                JSONObject priceList = new JSONObject();
                priceList.put("shop_pay_price", total);
                priceList.put("charges_detail", charges);
                r.put("charge_price_list", priceList);
                r.put("delivery_distance_meter", m);
                r.put("total_price", total);
                r.put("estimate_pay_money", total);
                r.put("estimate_coupon_total_fee", 0);
                r.put("gratuity_fee", tip);
                return ok(r);
            }
            String id = nextId("JS");
            Map<String, Object> order = new HashMap<>();
            order.put("shop_order_id", req.getString("shop_order_id"));
            order.put("order_status", 1);
            order.put("lat", shop.get("shop_lat"));
            order.put("lng", shop.get("shop_lng"));
            orders.put(id, order);
            r.put("sf_order_id", id);
            r.put("sf_bill_id", "B" + id);
            r.put("shop_order_id", req.getString("shop_order_id"));
            r.put("total_pay_money", total);
            r.put("real_pay_money", total);
            r.put("coupons_total_fee", 0);
            r.put("gratuity_fee", tip);
            return ok(r);
        }
        Map<String, Object> order = orders.get(String.valueOf(req.get("order_id")));
        if (order == null) {
            return error(2005, "订单不存在");
        }
        String id = req.getString("order_id");
        JSONObject r = new JSONObject();
        r.put("sf_order_id", id);
        r.put("shop_order_id", order.get("shop_order_id"));
        r.put("push_time", System.currentTimeMillis() / 1000);
        switch (method) {
            case "cancelorder":
                order.put("order_status", 2);
                r.put("deduction_detail", new JSONObject().fluentPut("deduction_fee", 0));
                return ok(r);
            case "precancelorder":
                // Every order can be cancelled here at no deduction, whatever its order_status.
                // The platform can charge a cancellation deduction, which is why the reply carries
                // deduction_fee.
                r.put("could_cancel", true);
                r.put("deduction_fee", 0);
                return ok(r);
            case "addordergratuityfee":
                order.put("gratuity_fee", req.getIntValue("gratuity_fee"));
                r.put("gratuity_fee", req.getIntValue("gratuity_fee"));
                return ok(r);
            case "riderlatestposition":
                // In this stub the rider position is always the shop coordinates saved at
                // createorder and never changes, unlike the platform, which reports the rider's
                // current location.
                r.put("rider_lat", order.get("lat"));
                r.put("rider_lng", order.get("lng"));
                return ok(r);
            case "listorderfeed":
                JSONObject feed = new JSONObject();
                feed.put("sf_order_id", id);
                feed.put("order_status", order.get("order_status"));
                feed.put("operator_name", "顺丰骑手");
                feed.put("operator_phone", "13800000001");
                r.put("feed", new JSONArray().fluentAdd(feed));
                return ok(r);
            default:
                return error(1002, "接口不存在");
        }
    }

    private static String ok(JSONObject result) {
        return new JSONObject().fluentPut("error_code", 0).fluentPut("error_msg", "success").fluentPut("result", result).toJSONString();
    }

    private static String error(int code, String msg) {
        return new JSONObject().fluentPut("error_code", code).fluentPut("error_msg", msg).toJSONString();
    }
}
