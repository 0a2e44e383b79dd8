/*
 * Calls the Tencent location web service for reverse geocoding, address geocoding and cycling
 * route distance, with the same shape as the AMap client: build a URL from the static base URL and
 * KEY, fetch it through sendGet, then pick fields from the parsed fastjson objects. Both URL and
 * KEY are written only by Spring through the instance setters, so the static methods need the bean
 * to exist first. Parsing errors are logged and swallowed, leaving callers with an empty
 * LocationVO or null.
 */
package com.brivitra.karoo.system.sal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.brivitra.karoo.system.vo.LocationVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

/**
 * @Description: 腾讯地图-api
 */
@Component
public class TencentMapApi {

    private static final Logger log = LoggerFactory.getLogger(TencentMapApi.class);
    private static String KEY;
    @Value("${tencentMapApi.KEY:}")
    public void setKEY(String KEY) {
        this.KEY = KEY;
    }
    /**
     * Base address of the service, with the path of each call appended to it; it defaults to an
     * empty string when the property is absent.
     */
    private static String URL;
    @Value("${map.tencent.url:}")
    public void setURL(String URL) {
        TencentMapApi.URL = URL;
    }

    /**
     * @param lng 经度
     * @param lat 纬度
     * @return 位置信息
     * @Description 经纬度查地址(腾讯)
     */
    public static LocationVO getLocation(String lng, String lat) {
        // Tencent takes the location as lat,lng, the reverse of the parameter order and of the
        // AMap client.
        String urlString = URL + "/ws/geocoder/v1/?location=" + lat + "," + lng + "&key=" + KEY;
        String result = sendGet(urlString);
        log.info("===TencentMap getLocation_result=== {}", result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        LocationVO locationVO = new LocationVO();
        try {
            // Unlike the AMap client this fills neither lng, lat nor township, and city is taken
            // directly from ad_info with no fallback.
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            Map<String, String> jsonResultMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, String>>() {
            });
            String address = jsonResultMap.get("address");
            JSONObject adInfo = jsonResult.getJSONObject("ad_info");
            JSONObject addressComponent = jsonResult.getJSONObject("address_component");
            Map<String, String> adInfoMap = JSONObject.parseObject(adInfo.toString(), new TypeReference<Map<String, String>>() {
            });
            Map<String, String> addressComponentMap = JSONObject.parseObject(addressComponent.toString(), new TypeReference<Map<String, String>>() {
            });
            locationVO.setAddress(address);
            // Country, province, city, district and adcode come from ad_info, while street and
            // number come from address_component.
            locationVO.setCountry(adInfoMap.get("nation"));
            locationVO.setProvince(adInfoMap.get("province"));
            locationVO.setCity(adInfoMap.get("city"));
            locationVO.setDistrict(adInfoMap.get("district"));
            locationVO.setStreet(addressComponentMap.get("street"));
            locationVO.setStreetNum(addressComponentMap.get("street_number"));
            locationVO.setAdcode(adInfoMap.get("adcode"));
            log.info("===TencentMap getLocation_locationResponse== {}", locationVO);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return locationVO;
    }


    /**
     * @param address 地址
     * @return 经纬度Map
     * @Description 地址查询经纬度(腾讯)
     */
    public static Map<String, String> getLngAndLatByAddress(String address) {
        String urlString = URL + "/ws/geocoder/v1/?address=" + UriUtils.encode(address, StandardCharsets.UTF_8) + "&key=" + KEY;
        String result = sendGet(urlString);
        log.info("===TencentMap getLngAndLatByAddress_result=== {}", result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        Map<String, String> locationMap = null;
        try {
            // result.location holds the coordinates; its keys, such as lat and lng, are copied as
            // they are into the returned map, so callers read the service's own key names.
            JSONObject jsonResult = jsonObject.getJSONObject("result").getJSONObject("location");
            locationMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, String>>() {
            });
            log.info("===TencentMap getLngAndLatByAddress_locationMap=== {}", locationMap);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        return locationMap;
    }

    /**
     * @param from 起点
     * @param to   终点
     * @return java.lang.String 返回类型
     * @Description 算距离（腾讯）
     */
    public static String getDistance(String from, String to) {
        // from and to are sent unencoded and in the service's order, so they must already be
        // formatted pairs.
        String urlString = URL + "/ws/direction/v1/bicycling/?from=" + from + "&to=" + to + "&key=" + KEY;
        String result = sendGet(urlString);
        log.info("===TencentMap getDistance_result=== {}", result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        String distance = null;
        try {
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            //将结果转换成Map
            Map<String, Object> resultMap = JSONObject.parseObject(jsonResult.toString(), new TypeReference<Map<String, Object>>() {
            });
            Object routes = resultMap.get("routes");
            JSONArray routesList = JSON.parseArray(routes.toString());
            // Only the first route is used; a missing result, an empty routes array or a missing
            // key throws inside the try and leaves distance null.
            Object routeObj = routesList.get(0);
            Map<String, String> routeMap = JSONObject.parseObject(routeObj.toString(), new TypeReference<Map<String, String>>() {
            });
            distance = routeMap.get("distance");
            log.info("===TencentMap getDistance_distance=== {}", distance);
        } catch (Exception e) {
            log.error(e.getMessage(), "参数错误" + e);
        }
        return distance;
    }
    /**
     * 发送GET请求到服务器
     */
    public static String sendGet(String urlString) {
        // Returns the body with a newline after each line; on failure the exception is dropped and
        // the text read so far, often empty, is returned, which callers then cannot parse.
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
            e.getMessage();
        } finally {
            // Closes the reader on the failure path as well; a second close after the normal one
            // has no further effect.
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
    /**
     * Runs one distance lookup between two fixed coordinate pairs and prints the distance, or null
     * when the lookup fails.
     */
    public static void main(String[] args) {
        String from = "40.20756574,120.2214092";
        String to = "30.177393,120.223938";
        String distance=getDistance(from,to);
        System.out.println(distance);
    }

}
