// Stand-in for the UU paotui open API (*.ashx) under /uu/: form posts signed with
// MD5(UPPER(sorted key=value&...&key=appKey)); replies JSON with return_code "ok"/"fail" and return_msg.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class UuHandler extends DeliveryPlatformHandler {

    private final Map<String, Map<String, Object>> prices = new HashMap<>();

    private final Map<String, String> smsCodes = new HashMap<>();

    @Override
    synchronized String answer(String method, Map<String, String> query, String body) {
        Map<String, String> p = form(body);
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> {
            if (!"sign".equals(k) && !v.isEmpty()) {
                sb.append(k).append('=').append(v).append('&');
            }
        });
        if (!digest("MD5", (sb + "key=" + SECRET).toUpperCase()).toUpperCase().equals(p.get("sign"))) {
            return fail("签名错误");
        }
        JSONObject r = ok();
        switch (method) {
            case "getcitylist.ashx":
                return r.fluentPut("CityList", new JSONArray().fluentAdd(new JSONObject().fluentPut("CityName", "杭州市").fluentPut("CountyName", ""))).toJSONString();
            case "getgoodsweigthlist.ashx":
                JSONArray list = new JSONArray();
                String[] names = {"5公斤以下", "5-10公斤", "10-15公斤", "15-20公斤", "20-30公斤"};
                for (int i = 0; i < names.length; i++) {
                    list.add(new JSONObject().fluentPut("GoodsWeightCode", String.valueOf(38 - i)).fluentPut("Name", names[i]).fluentPut("Price", String.valueOf(i * 5)));
                }
                return r.fluentPut("List", list).toJSONString();
            case "getorderprice.ashx":
            case "getquickserviceorderprice.ashx":
                int m = meters(p.get("from_lat"), p.get("from_lng"), p.get("to_lat"), p.get("to_lng"));
                int grams = p.containsKey("goods_weight_code") ? (38 - Integer.parseInt(p.get("goods_weight_code"))) * 5000 : 0;
                int fee = feeFen(m, grams);
                String token = nextId("PT");
                prices.put(token, new HashMap<>(Map.of("fee", fee, "origin_id", p.get("origin_id"), "lat", p.get("from_lat"), "lng", p.get("from_lng"))));
                return r.fluentPut("origin_id", p.get("origin_id")).fluentPut("price_token", token).fluentPut("total_money", yuan(fee))
                        .fluentPut("need_paymoney", yuan(fee)).fluentPut("total_priceoff", "0").fluentPut("distance", String.valueOf(m))
                        .fluentPut("freight_money", yuan(fee)).fluentPut("addfee", "0").fluentPut("goods_insurancemoney", "0")
                        .fluentPut("expires_in", 1200).toJSONString();
            case "addorder.ashx":
                Map<String, Object> price = prices.remove(p.getOrDefault("price_token", ""));
                if (price == null) {
                    return fail("price_token无效或已过期");
                }
                String code = nextId("U");
                price.put("state", 1);
                orders.put(code, price);
                ledger.charge(p.get("openid"), code, (Integer) price.get("fee"));
                return r.fluentPut("ordercode", code).fluentPut("origin_id", price.get("origin_id")).toJSONString();
            case "getbalancedetail.ashx":
                return r.fluentPut("AccountMoney", yuan(ledger.balanceFen(p.get("openid")))).toJSONString();
            case "binduserapply.ashx":
                String mobile = p.getOrDefault("user_mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                // No SMS is sent in this stub. The code to enter is the mobile number from its
                // sixth digit on, so 13800000001 gives 000001, unlike the platform, which texts a
                // code to the phone.
                smsCodes.put(mobile, mobile.substring(5));
                return r.toJSONString();
            case "bindusersubmit.ashx":
                String sent = smsCodes.get(p.get("user_mobile"));
                if (sent == null || !sent.equals(p.get("validate_code"))) {
                    return fail("验证码错误");
                }
                return r.fluentPut("openid", "uu" + digest("MD5", p.get("user_mobile")).substring(0, 16)).toJSONString();
            default:
        }
        Map<String, Object> order = orders.get(p.getOrDefault("order_code", ""));
        if (order == null) {
            return fail("订单不存在");
        }
        r.put("order_code", p.get("order_code"));
        r.put("origin_id", order.get("origin_id"));
        switch (method) {
            case "cancelorder.ashx":
                order.put("state", -1);
                ledger.cancel(p.get("order_code"), 0);
                return r.toJSONString();
            case "gethomeservicefee.ashx":
                return r.fluentPut("deduct_fee", "0").toJSONString();
            case "payonlinefee.ashx":
                order.put("onlinefee", p.get("onlinefee"));
                ledger.charge(p.get("openid"), p.get("order_code"), fen(p.get("onlinefee")));
                return r.toJSONString();
            case "getorderdetail.ashx":
                // In this stub driver_lastloc is always the pickup point from the price request,
                // given as lng,lat, unlike the platform, which gives the driver's current
                // location.
                return r.fluentPut("state", order.get("state")).fluentPut("order_price", yuan((Integer) order.get("fee"))).fluentPut("price_off", "0")
                        .fluentPut("driver_name", "UU跑男").fluentPut("driver_mobile", "13800000002")
                        .fluentPut("driver_lastloc", order.get("lng") + "," + order.get("lat")).toJSONString();
            default:
                return fail("接口不存在");
        }
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("return_code", "ok").fluentPut("return_msg", "成功");
    }

    private static String fail(String msg) {
        return new JSONObject().fluentPut("return_code", "fail").fluentPut("return_msg", msg).toJSONString();
    }
}
