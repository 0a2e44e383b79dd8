/*
 * Calls the web map service over plain HTTP GET to turn coordinates into an administrative
 * address, an address into coordinates, and two points into a cycling distance. Each public lookup
 * builds a URL from the shared static URL and KEY, fetches the body through sendGet, and picks
 * fields out of the JSON with fastjson. The static fields are filled only when Spring creates this
 * bean and runs the setters, so the static methods need that to have happened first. Failures are
 * logged rather than thrown: getLocation returns a partly filled LocationVO, and the other two
 * lookups return null.
 */
package com.brivitra.karoo.region.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.region.model.LocationVO;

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
 * @Title: AutoNaviMapApi
 * @Description: 高德地图
 */
@Component
public class AutoNaviMapApi {

    private static final Logger log = LoggerFactory.getLogger(AutoNaviMapApi.class);

    /**
     * Shared by all calls; holds the service key appended to every request URL.
     */
    private static String KEY;

    /**
     * Spring injects the property through this instance setter, which stores it in the static
     * field so the static methods can read it without a bean reference.
     */
    @Value("${AutoNaviMapApi.KEY:}")
    public void setKEY(String KEY) {
        AutoNaviMapApi.KEY = KEY;
    }

    private static String URL;

    @Value("${map.amap.url:}")
    public void setURL(String URL) {
        AutoNaviMapApi.URL = URL;
    }

    /**
     * 根据经纬度获取行政区信息
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public static LocationVO getLocation(String lng, String lat) {
        // Coordinates go in longitude first, as "lng,lat", and are appended without encoding.
        String urlString = URL + "/v3/geocode/regeo?key=" + KEY + "&location=" + lng + "," + lat;
        String result = sendGet(urlString);
        log.info("===AutoNaviMap getLocation_result=== {}", result);

        JSONObject jsonObject = JSONObject.parseObject(result);
        LocationVO locationVO = new LocationVO();
        // Lng and lat are set before any parsing, so if anything below throws, the catch logs it
        // and the returned object still carries the input coordinates, with the later fields left
        // unset.
        try {
            locationVO.setLng(lng);
            locationVO.setLat(lat);

            JSONObject jsonResult = jsonObject.getJSONObject("regeocode");
            Map<String, String> resultMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, String>>() {
            }, new Feature[0]);

            String address = resultMap.get("formatted_address");
            JSONObject addressComponent = jsonResult.getJSONObject("addressComponent");
            Map<String, String> addressComponentMap = JSONObject.parseObject(addressComponent.toString(), new TypeReference<Map<String, String>>() {
            }, new Feature[0]);
            JSONObject streetNumber = addressComponent.getJSONObject("streetNumber");
            Map<String, String> streetNumberMap = JSONObject.parseObject(streetNumber.toString(), new TypeReference<Map<String, String>>() {
            }, new Feature[0]);

            locationVO.setAddress(address);
            locationVO.setCountry(addressComponentMap.get("country"));
            locationVO.setProvince(addressComponentMap.get("province"));

            //理论上city可能为空
            if ("[]".equals(addressComponentMap.get("city"))) {
                // Reached when city came back as the text "[]", an empty JSON array turned into a
                // string by the Map<String, String> parse. For the four provinces listed below,
                // the district name stands in for the city; otherwise the province name does.
                String province = addressComponentMap.get("province");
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
     * 地址转经纬度
     *
     * @param address 详细地址
     */
    public static Map<String, String> getLngAndLatByAddress(String address) {
        // The address is UTF-8 percent-encoded so spaces and non-ASCII text survive in the query
        // string.
        String urlString = URL + "/v3/geocode/geo?address=" + UriUtils.encode(address, StandardCharsets.UTF_8) + "&key=" + KEY;
        String result = sendGet(urlString);
        log.info("===AutoNaviMap getLngAndLatByAddress_result=== {}", result);

        JSONObject jsonObject = JSONObject.parseObject(result);
        HashMap<String, String> locationMap = null;
        try {
            Map<String, String> resultMap = JSONObject
                    .parseObject(jsonObject.toString(), new TypeReference<Map<String, String>>() {
                    }, new Feature[0]);

            Object geocodes = resultMap.get("geocodes");
            JSONArray jsonArray = JSON.parseArray(geocodes.toString());
            // Only the first geocode match is used; an empty geocodes array makes get(0) throw,
            // and the method then returns null.
            Object add = jsonArray.get(0);
            Map<String, String> addr = JSONObject
                    .parseObject(add.toString(), new TypeReference<Map<String, String>>() {
                    }, new Feature[0]);

            String location = addr.get("location");
            // location arrives as "lng,lat", so for "116.48,39.99" the map gets lng "116.48" and
            // lat "39.99".
            String[] split = location.split(",");

            locationMap = new HashMap<>();
            locationMap.put("lng", split[0]);
            locationMap.put("lat", split[1]);
            log.info("===AutoNaviMap getLngAndLatByAddress_locationMap=== {}", locationMap);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        // Stays null unless every step above succeeded.
        return locationMap;
    }

    /**
     * 路径规划2.0-骑行路径规划
     *
     * @param origin      起点经纬度（经度,纬度）
     * @param destination 终点经纬度（经度,纬度）
     * @return 骑行距离
     */
    public static String getDistance(String origin, String destination) {
        // origin and destination must already be "lng,lat" strings; they are not encoded.
        String urlString = URL + "/v4/direction/bicycling?origin=" + origin + "&destination=" + destination + "&key=" + KEY;
        String result = sendGet(urlString);
        JSONObject jsonObject = JSONObject.parseObject(result);

        String distance = null;
        try {
            JSONObject jsonResult = jsonObject.getJSONObject("data");
            Map<String, Object> resultMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);

            Object routes = resultMap.get("paths");
            JSONArray routesList = JSON.parseArray(routes.toString());

            // The distance comes from the first path under data.paths; null is returned if data,
            // paths or that entry is missing.
            Object routeObj = routesList.get(0);
            Map<String, String> routeMap = JSONObject.parseObject(routeObj.toString(), new TypeReference<Map<String, String>>() {
            }, new Feature[0]);
            distance = routeMap.get("distance");
            log.info("===AutoNaviMap getDistance_distance=== {}", distance);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        return distance;
    }

    /**
     * 路径规划2.0-骑行路径规划
     *
     * @param originAddress      起点地址
     * @param destinationAddress 终点地址
     * @return 骑行距离
     */
    public static String getDistance(AddressQuery originAddress, AddressQuery destinationAddress) {
        // Builds "longitude,latitude" from each AddressQuery by concatenation and delegates to the
        // string overload.
        String origin = originAddress.getLongitude() + "," + originAddress.getLatitude();
        String destination = destinationAddress.getLongitude() + "," + destinationAddress.getLatitude();
        return getDistance(origin, destination);
    }

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param urlString 发送请求的URL
     * @return URL 所代表远程资源的响应结果
     */
    public static String sendGet(String urlString) {
        // Starts empty, so a connection or read failure, which is only logged, yields an empty
        // string instead of an exception.
        String result = "";
        BufferedReader in = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is re-joined with a trailing newline, so a non-empty result always
                // ends in one.
                result += line + "\n";
            }
            in.close();
        } catch (Exception e) {
            log.error("===AutoNaviMap sendGet failed=== {}", urlString, e);
        } finally {
            // The finally block closes the reader on every path, including after an exception
            // mid-read.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

}
