// Stand-in for the Meituan catering open API (聚宝盆, the sjst SDK's base URL): order query/confirm, rider position,
// shop info, dish categories/base list/mapping, NG card. Form requests signed with SignUtils (checked); replies
// {"data": ...} or {"error": {code, message}}. Orders put into ORDERS (by a test) are found; unknown orders refused.
// Menus put into MENUS by the store's appAuthToken give that store's categories and dishes; other stores have none.
// A dish mapping keeps the eDishCode given for each dishId on that store's menu.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.sjst.platform.developer.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeituanCaterHandler implements HttpHandler {

    /** Sign key the stand-in accepts. */
    public static final String SIGN_KEY = "standin-sign-key";
    /** Meituan takeaway orders (MeiTuanWaiMaiOrder JSON, with status) by order id. */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** Meituan menus (dish base list JSON, each with its categoryName) by the store's appAuthToken. */
    public static final Map<String, JSONArray> MENUS = new ConcurrentHashMap<>();
    /** Every call received: {api, params}. */
    public static final List<JSONObject> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String api = path.substring(path.indexOf("/meituan-cater/") + 14);
        String raw = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
                : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        CALLS.add(new JSONObject().fluentPut("api", api).fluentPut("params", p));
        byte[] bytes = answer(api, p).toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject answer(String api, Map<String, String> p) {
        if (!SignUtils.createSign(SIGN_KEY, p).equals(p.get("sign"))) return error(703, "签名错误");
        if (p.get("appAuthToken") == null || p.get("appAuthToken").isEmpty()) return error(1001, "appAuthToken 为空");
        JSONObject order = p.get("orderId") == null ? null : ORDERS.get(p.get("orderId"));
        JSONArray menu = MENUS.getOrDefault(p.get("appAuthToken"), new JSONArray());
        switch (api) {
            case "/waimai/order/queryById":
                return order == null ? error(1002, "订单不存在") : data(order);
            case "/waimai/order/confirm":
                if (order == null) return error(1002, "订单不存在");
                order.put("status", 4);
                return data("ok");
            case "/waimai/order/riderPosition":
                if (order == null) return error(1002, "订单不存在");
                order.put("logisticsStatus", Integer.valueOf(p.get("logisticsStatus")));
                order.put("courierName", p.get("courierName"));
                return data("OK");
            case "/waimai/poi/queryPoiInfo":
                JSONArray shops = new JSONArray();
                for (String id : p.getOrDefault("ePoiIds", "").split(",")) {
                    shops.add(new JSONObject().fluentPut("ePoiId", id).fluentPut("name", "美团门店" + id));
                }
                return data(shops);
            case "/waimai/dish/queryCatList":
                JSONArray categories = new JSONArray();
                menu.stream().map(d -> ((JSONObject) d).getString("categoryName")).distinct()
                        .forEach(name -> categories.add(new JSONObject().fluentPut("name", name)));
                return data(categories);
            case "/waimai/dish/queryBaseListByEPoiId":
                return data(menu);
            case "/waimai/dish/mapping":
                for (Object o : JSONArray.parseArray(p.get("dishMappings"))) {
                    JSONObject mapping = (JSONObject) o;
                    menu.stream().map(d -> (JSONObject) d).filter(d -> mapping.getLong("dishId").equals(d.getLong("dishId")))
                            .forEach(d -> d.put("eDishCode", mapping.getString("eDishCode")));
                }
                return data("OK");
            case "/waimai/ng/card/query":
                return data(new JSONObject().fluentPut("tips", "").fluentPut("cardDetailList", new JSONArray()));
            default:
                return error(404, "未知接口 " + api);
        }
    }

    private static JSONObject data(Object data) {
        return new JSONObject().fluentPut("data", data);
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject().fluentPut("error", new JSONObject().fluentPut("code", code).fluentPut("message", message));
    }
}
