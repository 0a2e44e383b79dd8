/*
 * Keeps a local view of the uu delivery platform's pricing data and looks up weight codes for
 * orders. getWeightCodeByCityAndWeight turns an area code into a city code and returns the code of
 * the first stored weight range that holds the given weight. refreshCityList fetches the
 * platform's city list and compares it with the copy cached in Redis under capacity:uu:city:list.
 * It updates that cache and sends a DingDing robot text naming the cities that changed.
 * getGoodsWeightByNameList reads the cached city list, or calls refreshCityList when the cache is
 * empty, then fetches each city's goods-weight list. It caches each list under a per-city key and
 * alerts when a list first appears or changes.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.UuWeightCode;
import com.brivitra.karoo.capacity.mapper.UuWeightCodeMapper;
import com.brivitra.karoo.capacity.service.UuWeightCodeService;
import com.brivitra.karoo.capacity.service.impl.platform.uu.UUIsv;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetGoodsWeightRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.CityList;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetCityListResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetGoodsWeightResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.util.DictionaryBuilder;
import com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi.Dictionary;
import com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi.UUHttpRequestHelper;
import com.brivitra.karoo.region.service.ILbsRegionService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.DingDingUtils;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description: uu 计价物品重量配置信息
 */
@Service
public class UuWeightCodeServiceImpl extends ServiceImpl<UuWeightCodeMapper, UuWeightCode> implements UuWeightCodeService {
    private static final Logger log = LoggerFactory.getLogger(UuWeightCodeServiceImpl.class);

    /**
     * Maps an incoming area code to the city code that the weight-code rows are stored under.
     */
    @Autowired
    private ILbsRegionService regionService;
    //应用ID
    @Value("${uu.appid:}")
    private String appid;
    //应用密钥
    @Value("${uu.appKey:}")
    private String appKey;

    /**
     * Put on every goods-weight request; if the property is absent the value is an empty string.
     */
    @Value("${uu.openid:}")
    private String openid;

    /**
     * Base URL for both platform calls; endpoint paths that start with a slash are appended
     * directly, so the value should not end in a slash.
     */
    @Value("${uu.url:}")
    public String host;

    /**
     * Webhook used for both the city-list and the weight-code alert texts.
     */
    @Value("${dingTalk.robot.webHookUrl:}")
    public String webHookUrl;

    /**
     * Holds the cached city list, each city's weight list and the list of cities the platform
     * could not find, so that one run can be compared with the next.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Returns null when the area maps to no city, when the city has no rows, or when no row's
     * range contains the weight; with overlapping ranges, list order decides the result.
     */
    @Override
    public String getWeightCodeByCityAndWeight(String code, Integer weight) {
        LambdaQueryWrapper<UuWeightCode> wrapper = new LambdaQueryWrapper<>();
        // A blank result skips the query entirely and the method falls through to return null.
        String cityCode = regionService.getCityCodeByAreaCode(code);
        /**1、查询当前code是否有对应的City(cityName)*/
        if (StringUtils.isNotBlank(cityCode)) {
            // Only rows of the resolved city are loaded; the range check is done in memory, not in
            // SQL.
            wrapper.eq(UuWeightCode::getCode, cityCode);
            /**2、查询重量和代码)*/
            List<UuWeightCode> weightCodeList = list(wrapper);
            if (CollectionUtils.isNotEmpty(weightCodeList)) {
                //3、校验当前重量是否在最小、最大重量范围内
                for (UuWeightCode weightCode : weightCodeList) {
                    // Both bounds are inclusive, so this means min <= weight <= max; e.g. min 0,
                    // max 5, weight 5 gives compare(0,5) = -1 and compare(5,5) = 0, so the row
                    // matches. The values are unboxed, so a null weight or bound throws
                    // NullPointerException.
                    if (Integer.compare(weightCode.getMinWeight(), weight) != 1 && Integer.compare(weightCode.getMaxWeight(), weight) != -1) {
                        return weightCode.getWeightCode();
                    }
                }
            }
        }
        // Null means no weight code could be determined.
        return null;
    }

    /**
     * 返回当前更新的城市名
     *
     * @return
     */
    @Override
    public List<String> refreshCityList() {
        // Collects the names of added or removed cities; this list is also the return value.
        List<String> cityNameList = new LinkedList<>();
        UUIsv isv = new UUIsv();
        isv.setAppid(appid);
        isv.setAppKey(appKey);
        // The request is built only from appid and appKey.
        Dictionary<String, String> dictionary = DictionaryBuilder.getCityList(isv);
        log.info("【uu】-【获取城市列表】-请求报文{}", JSON.toJSONString(dictionary));
        String result = null;
        try {
            // Any failure in this block, whether in HTTP, parsing, Redis or the notification, is
            // logged and rethrown as JeecgBootException.
            result = UUHttpRequestHelper.HttpPost(host + "/getcitylist.ashx", dictionary);
            log.info("【uu】-【获取城市列表】-响应报文{}", result);
            if (StringUtils.isNotBlank(result)) {
                GetCityListResponse response = JSON.parseObject(result, GetCityListResponse.class);
                // Responses whose return code is not "ok" are ignored and produce an empty result.
                if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                    List<CityList> cityList = response.getCityList();
                    if (CollectionUtils.isNotEmpty(cityList)) {
                        Object localCityList = redisUtil.get("capacity:uu:city:list");
                        //1、判断redis数据是否存在
                        if (null != localCityList) {
                            List<CityList> localCity = JSON.parseArray(localCityList.toString(), CityList.class);
                            // Comparing the serialized JSON is a quick equality check, so a change
                            // in order alone also counts as different.
                            if (!JSON.toJSONString(localCity).equals(JSON.toJSONString(cityList))) {
                                // Cities in the new list but not in the cache are reported as
                                // added; contains uses CityList.equals.
                                cityList.forEach(city -> {
                                    if (!localCity.contains(city)) {
                                        cityNameList.add(city.getCityName());
                                    }
                                });
                                // Cities in the cache but no longer returned are reported as
                                // removed.
                                localCity.forEach(city -> {
                                    if (!cityList.contains(city)) {
                                        cityNameList.add(city.getCityName());
                                    }
                                });
                                // The cache is overwritten only when a name was found, so a change
                                // in order alone leaves the old cache in place and returns an
                                // empty list.
                                if (CollectionUtils.isNotEmpty(cityNameList)) {
                                    redisUtil.set("capacity:uu:city:list", JSON.toJSONString(cityList));
                                }
                            }
                        } else {
                            //2、redis 不存在数据，直接存储
                            redisUtil.set("capacity:uu:city:list", JSON.toJSONString(cityList));
                            // On the first run every city counts as new, so all names are returned
                            // and announced.
                            cityList.forEach(city -> {
                                cityNameList.add(city.getCityName());
                            });
                        }
                        // The alert text builder needs a non-empty list, which this check
                        // guarantees.
                        if (CollectionUtils.isNotEmpty(cityNameList)) {
                            //给负责同事发钉钉通知
                            DingDingUtils.sendUUCityListAlarmByText(convertUUCityListAlarmText(cityNameList), webHookUrl);
                        }
                    }
                }
            }
            // Empty when the response was blank, not "ok", had no cities, or matched the cache.
            return cityNameList;
        } catch (Exception e) {
            log.error("【uu】-【获取城市列表】-获取失败", e);
            throw new JeecgBootException("【uu】-【获取城市列表】-获取失败");
        }
    }

    /**
     * 获取所有城市的计价物品重量配置
     */
    @Override
    public void getGoodsWeightByNameList() {
        //城市列表由 refreshCityList（）写入redis
        Object localCityList = redisUtil.get("capacity:uu:city:list");
        // Names to query; when the cache exists it lists every cached city, not only the changed
        // ones.
        List<String> cityNameList = new LinkedList<>();
        // With no cache, refreshCityList stores the list and returns every name; if it returns
        // nothing the whole fetch is skipped.
        if (null == localCityList) {
            //1、调用刷新城市名接口
            cityNameList = refreshCityList();
        } else {
            List<CityList> cityLists = JSON.parseArray(localCityList.toString(), CityList.class);
            for (CityList cityList : cityLists) {
                cityNameList.add(cityList.getCityName());
            }
        }
        if (CollectionUtils.isNotEmpty(cityNameList)) {
            /***********************获取计价物品重量****************/
            UUIsv isv = new UUIsv();
            //记录无法获取计价物品的城市信息
            List<CityList> cannotGetCityInfoList = new ArrayList<>();
            isv.setAppid(appid);
            isv.setAppKey(appKey);
            // A single request object is reused and its city name is overwritten on each pass,
            // which relies on forEach running in order on one thread.
            GetGoodsWeightRequest getGoodsWeightRequest = new GetGoodsWeightRequest();
            getGoodsWeightRequest.setOpenid(openid);
            try {
                cityNameList.forEach(cityName -> {
                    getGoodsWeightRequest.setCity_name(cityName);
                    Dictionary<String, String> dictionary = DictionaryBuilder.getGoodsWeight(getGoodsWeightRequest, isv);
                    log.info("【uu】-【获取计价物品重量配置信息】-请求报文{}", JSON.toJSONString(dictionary));
                    // One HTTP call per city, made one after another.
                    String weight = UUHttpRequestHelper.HttpPost(host + "/getgoodsweigthlist.ashx", dictionary);
                    log.info("【uu】-【获取计价物品重量配置信息】-响应报文{}", weight);
                    if (StringUtils.isNotBlank(weight)) {
                        GetGoodsWeightResponse getGoodsWeightResponse = JSON.parseObject(weight, GetGoodsWeightResponse.class);
                        if ("ok".equalsIgnoreCase(getGoodsWeightResponse.getReturn_code())) {
                            // The city name is appended with no separator, giving one key per
                            // city.
                            Object yesterdayCityWeightCode = redisUtil.get("capacity:uu:weight:code" + cityName);
                            if (null == yesterdayCityWeightCode) {
                                //1、第一次使用将信息放入redis中
                                redisUtil.set("capacity:uu:weight:code" + cityName, JSON.toJSONString(getGoodsWeightResponse.getList()));
                                // The first time a city is seen its list is cached and an alert is
                                // still sent.
                                DingDingUtils.sendUUWeightCodeAlarmByText(convertUUWeightCodeAlarmText(cityName), webHookUrl);
                            } else {
                                //2、判断信息是否变化
                                String cityWeightCodeList = JSON.toJSONString(getGoodsWeightResponse.getList());
                                String temp = yesterdayCityWeightCode.toString();
                                // Compares the raw JSON text, so any change in order or content
                                // triggers a cache overwrite and an alert.
                                if (!cityWeightCodeList.equals(temp)) {
                                    redisUtil.set("capacity:uu:weight:code" + cityName, JSON.toJSONString(getGoodsWeightResponse.getList()));
                                    // 发送钉钉通知
                                    DingDingUtils.sendUUWeightCodeAlarmByText(convertUUWeightCodeAlarmText(cityName), webHookUrl);
                                }
                            }
                        } else if ("获取不到城市".equals(getGoodsWeightResponse.getReturn_msg())) {
                            // Records the cities the platform says it cannot find; other error
                            // responses are dropped silently.
                            CityList city = new CityList();
                            city.setCityName(cityName);
                            cannotGetCityInfoList.add(city);
                        }
                    }
                });
                // Written only when non-empty, so a run where every city resolves leaves the
                // previous run's list in Redis.
                if (CollectionUtils.isNotEmpty(cannotGetCityInfoList)) {
                    redisUtil.set("capacity:uu:cannot:getCityInfo:city:list", JSON.toJSONString(cannotGetCityInfoList));
                }
            } catch (Exception e) {
                // An exception for any city leaves the loop, so later cities are skipped and the
                // unreachable list is not saved; the error is logged, not rethrown.
                log.error("【uu】-【获取计价物品重量配置信息】-获取响应失败{}", e);
            }
        }
    }

    /**
     * 组装钉钉机器人检测到的uu 城市列表文本信息
     *
     * @param cityNameList
     * @return
     */
    private String convertUUCityListAlarmText(List<String> cityNameList) {
        // Each name is followed by the separator; e.g. ["A","B"] builds "A、B、".
        StringBuilder stringBuilder = new StringBuilder();
        cityNameList.forEach(cityName -> {
            stringBuilder.append(cityName + "、");
        });
        // Swaps the trailing separator for the closing mark, giving "A、B；"; an empty list would
        // give a negative index and throw, which callers avoid.
        stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "；");
        String text = "【急送通】-检测到：" + stringBuilder.toString() + "在uu平台的配送信息有所变化，请留意并及时更新城市对应的重量配置信息";
        return text;
    }

    /**
     * 组装钉钉机器人检测到的uu 计价物品文本信息
     *
     * @param cityName
     * @return
     */
    private String convertUUWeightCodeAlarmText(String cityName) {
        // Names one city whose weight configuration changed.
        String text = "【急送通】-检测到：" + cityName + "在uu平台的计价重量配置信息有所变化，请及时更新数据库记录";
        return text;
    }


}
