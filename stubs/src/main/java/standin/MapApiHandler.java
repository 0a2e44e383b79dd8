// Stand-in for the map web APIs: AMap (restapi.amap.com: /v3/geocode/geo, /v3/geocode/regeo, /v4/direction/bicycling)
// under /map/amap/ and Tencent maps (apis.map.qq.com: /ws/geocoder/v1/, /ws/direction/v1/bicycling/) under
// /map/tencent/. Geocoding places an address near the centre of the city it names (or one picked from its text)
// at an offset computed from the text; reverse geocoding answers the nearest city's district; distance is haversine.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class MapApiHandler implements HttpHandler {

    /** name, province, city ("" for municipalities: AMap answers []), district, adcode, centre lng, lat */
    private static final String[][] CITIES = {
            {"北京", "北京市", "", "朝阳区", "110105", "116.443136", "39.921444"},
            {"上海", "上海市", "", "浦东新区", "310115", "121.544346", "31.221461"},
            {"杭州", "浙江省", "杭州市", "西湖区", "330106", "120.130396", "30.259242"},
            {"广州", "广东省", "广州市", "天河区", "440106", "113.361200", "23.124680"},
            {"深圳", "广东省", "深圳市", "南山区", "440305", "113.930478", "22.533191"},
            {"成都", "四川省", "成都市", "武侯区", "510107", "104.043390", "30.641982"},
    };

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JSONObject reply;
        // Any non-empty key is accepted here for both providers, while the real AMap and Tencent
        // services check the key against a registered account and refuse unknown ones.
        if (path.startsWith("/map/amap/")) {
            reply = q.getOrDefault("key", "").isEmpty() ? amapError("INVALID_USER_KEY", "10001") : amap(path, q);
        } else {
            reply = q.getOrDefault("key", "").isEmpty() ? tencentError(311, "key格式错误") : tencent(path, q);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject amap(String path, Map<String, String> q) {
        if (path.endsWith("/v3/geocode/geo")) {
            String address = q.getOrDefault("address", "").trim();
            if (address.isEmpty()) {
                return amapError("INVALID_PARAMS", "20000");
            }
            // The point is made up rather than looked up: the address text alone decides it, so
            // the same string always gives the same coordinates, whereas AMap resolves the actual
            // address.
            double[] p = geocode(address);
            String[] c = nearest(p);
            JSONObject geo = new JSONObject(true);
            geo.put("formatted_address", address);
            geo.put("country", "中国");
            geo.put("province", c[1]);
            geo.put("city", c[2].isEmpty() ? c[1] : c[2]);
            geo.put("district", c[3]);
            geo.put("adcode", c[4]);
            geo.put("location", fmt(p[0]) + "," + fmt(p[1]));
            geo.put("level", "门牌号");
            JSONObject r = amapOk();
            r.put("count", "1");
            r.put("geocodes", new JSONArray().fluentAdd(geo));
            return r;
        }
        if (path.endsWith("/v3/geocode/regeo")) {
            double[] p = point(q.get("location"), false);
            if (p == null) {
                return amapError("INVALID_PARAMS", "20000");
            }
            // Any point is assigned to whichever of the six listed cities is nearest, and the
            // street name and house number are built from the district and the coordinates,
            // whereas AMap answers the real administrative area and street.
            String[] c = nearest(p);
            JSONObject street = new JSONObject(true);
            street.put("street", c[3] + "大道");
            street.put("number", (int) (Math.abs(p[0] * 1e4 + p[1] * 1e4) % 500 + 1) + "号");
            street.put("location", fmt(p[0]) + "," + fmt(p[1]));
            JSONObject comp = new JSONObject(true);
            comp.put("country", "中国");
            comp.put("province", c[1]);
            comp.put("city", c[2].isEmpty() ? new JSONArray() : c[2]);
            comp.put("district", c[3]);
            comp.put("township", c[3] + "街道");
            comp.put("adcode", c[4]);
            comp.put("streetNumber", street);
            JSONObject regeo = new JSONObject(true);
            regeo.put("formatted_address", c[1] + c[2] + c[3] + street.getString("street") + street.getString("number"));
            regeo.put("addressComponent", comp);
            JSONObject r = amapOk();
            r.put("regeocode", regeo);
            return r;
        }
        if (path.endsWith("/v4/direction/bicycling")) {
            double[] from = point(q.get("origin"), false), to = point(q.get("destination"), false);
            JSONObject r = new JSONObject(true);
            if (from == null || to == null) {
                r.put("errcode", 30001);
                r.put("errmsg", "INVALID_PARAMS");
                r.put("data", new JSONObject());
                return r;
            }
            // The distance is the straight line between the two points, not the length of a riding
            // route as AMap gives, the steps list stays empty, and the duration is that distance
            // divided by 4 (4 m/s).
            long distance = haversine(from, to);
            JSONObject route = new JSONObject(true);
            route.put("distance", distance);
            route.put("duration", distance / 4);
            route.put("steps", new JSONArray());
            JSONObject data = new JSONObject(true);
            data.put("origin", q.get("origin"));
            data.put("destination", q.get("destination"));
            data.put("paths", new JSONArray().fluentAdd(route));
            r.put("data", data);
            r.put("errcode", 0);
            r.put("errmsg", "OK");
            return r;
        }
        return amapError("UNKNOWN_API", "20800");
    }

    private JSONObject tencent(String path, Map<String, String> q) {
        JSONObject result = new JSONObject(true);
        if (path.endsWith("/ws/geocoder/v1/") && q.containsKey("address")) {
            String address = q.get("address").trim();
            if (address.isEmpty()) {
                return tencentError(310, "请求参数信息有误");
            }
            double[] p = geocode(address);
            String[] c = nearest(p);
            result.put("title", address);
            result.put("location", location(p));
            result.put("ad_info", new JSONObject().fluentPut("adcode", c[4]));
            result.put("reliability", 7);
        } else if (path.endsWith("/ws/geocoder/v1/")) {
            double[] p = point(q.get("location"), true);
            if (p == null) {
                return tencentError(310, "请求参数信息有误");
            }
            String[] c = nearest(p);
            String city = c[2].isEmpty() ? c[1] : c[2];
            JSONObject comp = new JSONObject(true);
            comp.put("nation", "中国");
            comp.put("province", c[1]);
            comp.put("city", city);
            comp.put("district", c[3]);
            comp.put("street", c[3] + "大道");
            comp.put("street_number", c[3] + "大道" + (int) (Math.abs(p[0] * 1e4 + p[1] * 1e4) % 500 + 1) + "号");
            JSONObject ad = new JSONObject(true);
            ad.put("nation", "中国");
            ad.put("adcode", c[4]);
            ad.put("province", c[1]);
            ad.put("city", city);
            ad.put("district", c[3]);
            result.put("location", location(p));
            result.put("address", c[1] + c[2] + c[3] + comp.getString("street_number"));
            result.put("address_component", comp);
            result.put("ad_info", ad);
        } else if (path.endsWith("/ws/direction/v1/bicycling/")) {
            double[] from = point(q.get("from"), true), to = point(q.get("to"), true);
            if (from == null || to == null) {
                return tencentError(310, "请求参数信息有误");
            }
            // As with AMap, the distance is straight-line rather than along a real route, and the
            // steps list stays empty.
            long distance = haversine(from, to);
            JSONObject route = new JSONObject(true);
            route.put("mode", "BICYCLING");
            route.put("distance", distance);
            route.put("duration", distance / 250);
            route.put("steps", new JSONArray());
            result.put("routes", new JSONArray().fluentAdd(route));
        } else {
            return tencentError(404, "接口不存在");
        }
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("message", "query ok");
        r.put("result", result);
        return r;
    }

    /** A point for the address: the centre of the city it names (else one chosen by its hash), offset by up to ~5 km. */
    private static double[] geocode(String address) {
        CRC32 crc = new CRC32();
        crc.update(address.getBytes(StandardCharsets.UTF_8));
        long h = crc.getValue();
        String[] c = CITIES[(int) (h % CITIES.length)];
        for (String[] city : CITIES) {
            if (address.contains(city[0])) {
                c = city;
            }
        }
        double dLng = ((h >>> 8) % 1000 - 500) / 10000.0, dLat = ((h >>> 18) % 1000 - 500) / 10000.0;
        return new double[]{round(Double.parseDouble(c[5]) + dLng), round(Double.parseDouble(c[6]) + dLat)};
    }

    private static String[] nearest(double[] p) {
        String[] best = CITIES[0];
        for (String[] c : CITIES) {
            if (haversine(p, new double[]{Double.parseDouble(c[5]), Double.parseDouble(c[6])})
                    < haversine(p, new double[]{Double.parseDouble(best[5]), Double.parseDouble(best[6])})) {
                best = c;
            }
        }
        return best;
    }

    /** Metres between two {lng, lat} points. */
    static long haversine(double[] a, double[] b) {
        return DeliveryPlatformHandler.meters(a[1], a[0], b[1], b[0]);
    }

    /** Parses "lng,lat" (AMap) or "lat,lng" (Tencent) into {lng, lat}; null if malformed or out of range. */
    private static double[] point(String text, boolean latFirst) {
        try {
            String[] parts = text.split(",");
            double x = Double.parseDouble(parts[0].trim()), y = Double.parseDouble(parts[1].trim());
            double lng = latFirst ? y : x, lat = latFirst ? x : y;
            return parts.length == 2 && Math.abs(lng) <= 180 && Math.abs(lat) <= 90 ? new double[]{lng, lat} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject location(double[] p) {
        return new JSONObject(true).fluentPut("lng", p[0]).fluentPut("lat", p[1]);
    }

    private static double round(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private static String fmt(double v) {
        return String.format("%.6f", v);
    }

    private static JSONObject amapOk() {
        return new JSONObject(true).fluentPut("status", "1").fluentPut("info", "OK").fluentPut("infocode", "10000");
    }

    private static JSONObject amapError(String info, String code) {
        return new JSONObject(true).fluentPut("status", "0").fluentPut("info", info).fluentPut("infocode", code);
    }

    private static JSONObject tencentError(int status, String message) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("message", message);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
