/*
 * Calls the AMap web service over plain HTTP GET for three lookups: coordinates to a structured
 * address, address to coordinates, and cycling route distance between two points. Every lookup
 * builds a URL with the shared static KEY, fetches the body through sendGet, parses it with
 * fastjson and reads fields out of nested objects by converting them to string maps. Parsing
 * failures are logged and swallowed, so callers get a partly filled LocationVO or null instead of
 * an exception. KEY is only set once Spring creates this bean, so the static methods rely on that
 * having happened first.
 */
package com.brivitra.karoo.system.sal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.brivitra.karoo.order.query.AddressQuery;
import com.brivitra.karoo.system.vo.LocationVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

/**
 * @Description: 高德地图-api
 */
@Component
public class AutoNaviMapApi {

    private static final Logger log = LoggerFactory.getLogger(AutoNaviMapApi.class);
    /**
     * Static so the static lookups can read it; the instance setter below is the only writer, and
     * the property defaults to an empty string when absent.
     */
    private static String KEY;
    @Value("${AutoNaviMapApi.KEY:}")
    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    /**
     * @param lng 经度
     * @param lat 纬度
     * @return 位置信息
     * @Description 经纬度查地址(高德)
     */
    public static LocationVO getLocation(String lng, String lat) {
        // AMap takes the location as lng,lat, e.g. 120.22,30.17, the reverse of the Tencent
        // client's order.
        String urlString = "https://restapi.amap.com/v3/geocode/regeo?key=" + KEY + "&location=" + lng + "," + lat;
        String result = sendGet(urlString);
        log.info("===AutoNaviMap getLocation_result=== {}", result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        LocationVO locationVO = new LocationVO();
        try {
            // The input coordinates are set before parsing, so even when every later step fails
            // the returned object still carries them.
            locationVO.setLng(lng);
            locationVO.setLat(lat);
            JSONObject jsonResult = jsonObject.getJSONObject("regeocode");
            //具体地址location
            Map<String, String> resultMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, String>>() {
            });
            String address = resultMap.get("formatted_address");
            JSONObject addressComponent = jsonResult.getJSONObject("addressComponent");
            //详细地址addressComponent
            Map<String, String> addressComponentMap = JSONObject.parseObject(addressComponent.toString(), new TypeReference<Map<String, String>>() {
            });
            JSONObject streetNumber = addressComponent.getJSONObject("streetNumber");
            //街道信息
            Map<String, String> streetNumberMap = JSONObject.parseObject(streetNumber.toString(), new TypeReference<Map<String, String>>() {
            });
            locationVO.setAddress(address);
            locationVO.setCountry(addressComponentMap.get("country"));
            locationVO.setProvince(addressComponentMap.get("province"));
            //city为[]时，按省份决定城市取区县还是省份
            if ("[]".equals(addressComponentMap.get("city"))) {
                //获取省份
                String province = addressComponentMap.get("province");
                //河南省、海南省、湖北省和新疆维吾尔自治区取区县，其余取省份
                if ("河南省".equals(province) || "海南省".equals(province) || "湖北省".equals(province) || "新疆维吾尔自治区".equals(province)) {
                    locationVO.setCity(addressComponentMap.get("district"));
                } else {
                    locationVO.setCity(addressComponentMap.get("province"));
                }
            } else {
                locationVO.setCity(addressComponentMap.get("city"));
            }
            locationVO.setDistrict(addressComponentMap.get("district"));
            locationVO.setTownship(addressComponentMap.get("township"));
            locationVO.setStreet(streetNumberMap.get("street"));
            locationVO.setStreetNum(streetNumberMap.get("number"));
            locationVO.setAdcode(addressComponentMap.get("adcode"));
            log.info("===AutoNaviMap getLocation_resultMap== {}", resultMap);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        return locationVO;
    }

    /**
     * @param address 地址
     * @return 包含lng和lat的Map
     * @Description 地址查询经纬度(高德)
     */
    public static Map<String, String> getLngAndLatByAddress(String address) {
        // The address is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in the
        // query string.
        String urlString = "https://restapi.amap.com/v3/geocode/geo?address=" + UriUtils.encode(address, StandardCharsets.UTF_8) + "&key=" + KEY;
        String result = sendGet(urlString);
        log.info("===AutoNaviMap getLngAndLatByAddress_result=== {}", result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        HashMap<String, String> locationMap = null;
        try {
            //将结果转换成Map
            Map<String, String> resultMap = JSONObject.parseObject(jsonObject.toString(), new TypeReference<Map<String, String>>() {
            });
            Object geocodes = resultMap.get("geocodes");
            JSONArray jsonArray = JSON.parseArray(geocodes.toString());
            // Only the first geocode match is used; an empty geocodes array makes get(0) throw,
            // which is caught and leaves the result null.
            Object add = jsonArray.get(0);
            Map<String, String> addr = JSONObject.parseObject(add.toString(), new TypeReference<Map<String, String>>() {
            });
            String location = addr.get("location");
            // location is lng,lat text, so 116.48,39.99 becomes lng 116.48 and lat 39.99.
            String[] split = location.split(",");
            locationMap = new HashMap<>();
            locationMap.put("lng", split[0]);
            locationMap.put("lat", split[1]);
            log.info("===AutoNaviMap getLngAndLatByAddress_locationMap=== {}", locationMap);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        return locationMap;
    }

    /**
     * @param origin      起点
     * @param destination 终点
     * @return java.lang.String 返回类型
     * @Description 算距离（高德）
     */
    public static String getDistance(String origin, String destination) {
        // origin and destination go in unencoded and must already be lng,lat pairs.
        String urlString = "https://restapi.amap.com/v4/direction/bicycling" + "?origin=" + origin + "&destination=" + destination + "&key=" + KEY;
        String result = sendGet(urlString);
        JSONObject jsonObject = JSONObject.parseObject(result);
        String distance = null;
        try {
            JSONObject jsonResult = jsonObject.getJSONObject("data");
            //将结果转换成Map
            Map<String, Object> resultMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, Object>>() {
            });
            Object routes = resultMap.get("paths");
            JSONArray routesList = JSON.parseArray(routes.toString());
            // The distance comes from the first path only, read as a string; any missing level
            // throws inside the try and the method returns null.
            Object routeObj = routesList.get(0);
            Map<String, String> routeMap = JSONObject.parseObject(routeObj.toString(), new TypeReference<Map<String, String>>() {
            });
            distance = routeMap.get("distance");
            log.info("===AutoNaviMap getDistance_distance=== {}", distance);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        return distance;
    }

    public static String getDistance(AddressQuery originAddress, AddressQuery destinationAddress) {
        // Joins longitude then latitude, matching the order the string overload sends, e.g. 120.22
        // and 30.17 give 120.22,30.17.
        String origin = originAddress.getLongitude() + "," + originAddress.getLatitude();
        String destination = destinationAddress.getLongitude() + "," + destinationAddress.getLatitude();
        return getDistance(origin, destination);
    }

    /**
     * 发送GET请求到服务器
     */
    public static String sendGet(String urlString) {
        // Returns the body with each line followed by a newline, or an empty string, or whatever
        // was read before the failure, when the request fails, which the callers then cannot
        // parse.
        String result = "";
        BufferedReader in = null;
        try {
            URL url = new URL(urlString);//创建一个URL
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开一个URL连接
            conn.setDoOutput(true);//使用 URL 连接进行输出
            conn.setRequestMethod("GET");//设置URL请求方法
            // 获取URLConnection对象对应的输入流
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;// 循环读取流
            while ((line = in.readLine()) != null) {
                result += line + "\n";
            }
            in.close();
        } catch (Exception e) {
            // The logged URL has the key value replaced by *** so the log does not carry it.
            log.error("===AutoNaviMap sendGet error=== {}", urlString.replace("key=" + KEY, "key=***"), e);
        } finally {
            // The finally block closes the reader on the failure path too; closing it again after
            // the normal close has no further effect.
            try {
                if (in != null) {
                    in.close();// 关闭流
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

}
