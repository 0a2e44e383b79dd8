// Stand-in for the Dianwoda open gateway under /dianwoda/gateway: ?appkey&timestamp&nonce&access_token&api&sign with
// sign = sha1(appkey+timestamp+nonce+access_token+api+app_secret+body), JSON body; replies {code, message, data}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DianwodaHandler extends DeliveryPlatformHandler {

    @Override
    String answer(String method, Map<String, String> q, String body) {
        String api = q.getOrDefault("api", "");
        String sign = digest("SHA-1", q.get("appkey") + q.get("timestamp") + q.get("nonce") + q.get("access_token") + api + SECRET + body);
        if (!sign.equals(q.get("sign"))) {
            return reply("sign.invalid", "签名错误", null);
        }
        JSONObject req = JSON.parseObject(body);
        switch (api) {
            case "dianwoda.order.cost.estimate":
                int m = meters(req.get("seller_lat"), req.get("seller_lng"), req.get("consignee_lat"), req.get("consignee_lng"));
                return reply("success", "成功", new JSONObject().fluentPut("total_price", feeFen(m, req.getIntValue("cargo_weight"))));
            case "dianwoda.order.create":
                String id = req.getString("order_original_id");
                if (id == null || orders.containsKey(id)) {
                    return reply("order.duplicate", "订单号为空或重复", null);
                }
                Map<String, Object> order = new HashMap<>();
                order.put("dwd_order_id", nextId("DWD"));
                order.put("order_status", "created");
                order.put("price", req.getLongValue("order_price"));
                order.put("lat", req.get("seller_lat"));
                order.put("lng", req.get("seller_lng"));
                orders.put(id, order);
                ledger.charge(q.get("appkey"), id, req.getIntValue("order_price"));
                return reply("success", "成功", new JSONObject().fluentPut("dwd_order_id", order.get("dwd_order_id")));
            case "dianwoda.account-balance.query":
                return reply("success", "成功", new JSONObject().fluentPut("balance", ledger.balanceFen(q.get("appkey"))));
            case "dianwoda.seller.transportation.confirm":
            case "dianwoda.seller.batch-create":
            case "dianwoda.seller.recharge":
            case "dianwoda.seller.transportation.confirm-result":
                // Transport confirmation, batch create, recharge and confirm-result calls change
                // no state here and always answer success with empty data. A recharge, for one,
                // leaves the ledger balance as it was.
                return reply("success", "成功", new JSONObject());
            default:
        }
        Map<String, Object> order = orders.get(String.valueOf(req.get("order_original_id")));
        if (order == null) {
            return reply("order.not-exist", "订单不存在", null);
        }
        switch (api) {
            case "dianwoda.order.query":
                // Rider name and mobile are fixed values here, the same for every order, rather
                // than those of an assigned rider.
                return reply("success", "成功", new JSONObject().fluentPut("dwd_order_id", order.get("dwd_order_id"))
                        .fluentPut("order_original_id", req.get("order_original_id")).fluentPut("order_status", order.get("order_status"))
                        .fluentPut("rider_name", "点我达骑手").fluentPut("rider_mobile", "13800000004")
                        .fluentPut("receivable_price", (Long) order.get("price") + ((Number) order.getOrDefault("tip", 0L)).longValue()));
            case "dianwoda.order.cancel":
                order.put("order_status", "canceled");
                ledger.cancel(req.getString("order_original_id"), 0);
                return reply("success", "成功", new JSONObject());
            case "dianwoda.order.tip":
                order.put("tip", req.getLongValue("tip"));
                ledger.charge(q.get("appkey"), req.getString("order_original_id"), req.getIntValue("tip"));
                return reply("success", "成功", new JSONObject());
            case "dianwoda.order.position.query":
                // The rider code is fixed and the position is the seller's stored coordinates, so
                // the rider never appears to move.
                return reply("success", "成功", new JSONObject().fluentPut("rider_code", "R1").fluentPut("rider_mobile", "13800000004")
                        .fluentPut("rider_lat", order.get("lat")).fluentPut("rider_lng", order.get("lng")));
            default:
                return reply("api.not-exist", "接口不存在", null);
        }
    }

    private static String reply(String code, String message, JSONObject data) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("sub_message", "")
                .fluentPut("data", data).toJSONString();
    }
}
