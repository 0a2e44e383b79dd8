/*
 * Quotes a local delivery price by building a BigDecimal total from a per-city base price plus
 * surcharges. The entry point measures the route through AutoNaviMapApi and reads the sending
 * city's price row through MeituanCityBasePriceMapper. It then adds time-of-day, holiday,
 * distance, weight and tip amounts in that order. The sub-brand picks the base column, the
 * surcharge threshold and the holiday rule.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan;

import cn.hutool.core.date.ChineseDate;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.capacity.entity.MeituanCityBasePrice;
import com.brivitra.karoo.capacity.mapper.MeituanCityBasePriceMapper;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.model.MeituanValuation;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.model.MeituanValuationResult;
import com.brivitra.karoo.region.service.AutoNaviMapApi;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MeituanCapacityValuationService {

    private static final Logger log = LoggerFactory.getLogger(MeituanCapacityValuationService.class);

    @Autowired
    private MeituanCityBasePriceMapper meituanCityBasePriceMapper;

    /**
     * Returns the total with the raw distance string. It returns null when the distance is
     * unavailable, the city has no price row or the route exceeds 10 km, so callers must check for
     * null.
     */
    public MeituanValuationResult valuation(MeituanValuation meituanValuation) {

        log.info("【美团本地】-【计价】-【平台】-【请求报文】：{}", JSON.toJSONString(meituanValuation));

        //获取距离
        String distanceStr = AutoNaviMapApi.getDistance(meituanValuation.getSendLng() + "," + meituanValuation.getSendLat(), meituanValuation.getReceiverLng() + "," + meituanValuation.getReceiverLat());
        if (null == distanceStr) {
            return null;
        }
        // Dividing by 1000 lets the tiers below compare kilometres. A non-numeric distance string
        // throws NumberFormatException here.
        double distance = new Double(distanceStr) / 1000;

        //获取配送城市的基础价格
        String cityStr = meituanValuation.getSendCityName().replace("市", "");

        LambdaQueryWrapper<MeituanCityBasePrice> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(MeituanCityBasePrice::getCity, cityStr);
        // selectOne expects at most one price row per city name. No row ends the quote with null.
        MeituanCityBasePrice meituanCityBasePrice = meituanCityBasePriceMapper.selectOne(lambdaQueryWrapper);
        if (null == meituanCityBasePrice) {
            return null;
        }

        //配送时间
        Date visitingTime;
        // Without an expected pickup time, surcharges are priced as of now. Otherwise the value is
        // read as epoch milliseconds.
        if (null == meituanValuation.getExpectedPickupTime()) {
            visitingTime = new Date();
        } else {
            visitingTime = new Date(meituanValuation.getExpectedPickupTime());
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(visitingTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Double min = minute / 60.0;
        // The time becomes fractional hours in the JVM default time zone, so 21:30 gives 21.5. The
        // band bounds below are exclusive, so exactly 21:00, 00:00 or 11:00 gets no time
        // surcharge.
        double time = hour + min;

        //时间加价
        BigDecimal total;
        // Sub-brand "4002" prices from feisudaPrice with a 7.8 threshold. Every other sub-brand
        // uses price with a 5.8 threshold.
        if ("4002".equals(meituanValuation.getSubBrand())) {
            total = meituanCityBasePrice.getFeisudaPrice();
            // A base below 7.8 takes the smaller surcharges: 2.5 for 21–24, 3 for 0–6 and 1.5 for
            // 11–13. Otherwise the amounts are 3, 4 and 2.
            if (meituanCityBasePrice.getFeisudaPrice().compareTo(BigDecimal.valueOf(7.8)) < 0) {
                if (21 < time && time < 24) {
                    total = total.add(new BigDecimal(2.5));
                } else if (0 < time && time < 6) {
                    total = total.add(new BigDecimal(3));
                } else if (11 < time && time < 13) {
                    total = total.add(new BigDecimal(1.5));
                }
            } else {
                if (21 < time && time < 24) {
                    total = total.add(new BigDecimal(3));
                } else if (0 < time && time < 6) {
                    total = total.add(new BigDecimal(4));
                } else if (11 < time && time < 13) {
                    total = total.add(new BigDecimal(2));
                }
            }

            //指定日期区间加价
            try {
                Date date1 = DateUtils.parseDate("2022-01-28 00:00:00", new String[]{"yyyy-MM-dd HH:mm:ss"});
                Date date2 = DateUtils.parseDate("2022-01-31 00:00:00", new String[]{"yyyy-MM-dd HH:mm:ss"});

                Date date3 = DateUtils.parseDate("2022-02-07 00:00:00", new String[]{"yyyy-MM-dd HH:mm:ss"});
                Date date4 = DateUtils.parseDate("2022-02-11 00:00:00", new String[]{"yyyy-MM-dd HH:mm:ss"});
                // Two fixed windows add 2, and the span between them adds 6. Each window includes
                // its start instant and excludes its end, and is compared against the pickup time.
                if ((date1.compareTo(visitingTime) <= 0 && date2.compareTo(visitingTime) > 0) ||
                        (date3.compareTo(visitingTime) <= 0 && date4.compareTo(visitingTime) > 0)) {
                    total = total.add(new BigDecimal(2));
                } else if (date2.compareTo(visitingTime) <= 0 && date3.compareTo(visitingTime) > 0) {
                    total = total.add(new BigDecimal(6));
                }
            } catch (ParseException e) {
                log.error("转换日期出错");
            }
        } else {
            total = meituanCityBasePrice.getPrice();

            // These are the same bands as above, with 5.8 as the cut-off between the smaller and
            // larger amounts.
            if (meituanCityBasePrice.getPrice().compareTo(BigDecimal.valueOf(5.8)) < 0) {
                if (21 < time && time < 24) {
                    total = total.add(new BigDecimal(2.5));
                } else if (0 < time && time < 6) {
                    total = total.add(new BigDecimal(3));
                } else if (11 < time && time < 13) {
                    total = total.add(new BigDecimal(1.5));
                }
            } else {
                if (21 < time && time < 24) {
                    total = total.add(new BigDecimal(3));
                } else if (0 < time && time < 6) {
                    total = total.add(new BigDecimal(4));
                } else if (11 < time && time < 13) {
                    total = total.add(new BigDecimal(2));
                }
            }

            //春节期间加价（按当天农历节日判断）
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String now = simpleDateFormat.format(date);
            // The holiday check converts the current date to the lunar calendar. When its festival
            // name is one of the listed new-year days, 4 is added.
            ChineseDate chineseDate = new ChineseDate(DateUtil.parseDate(now));
            String festivals = chineseDate.getFestivals();
            if (festivals.equals("春节") || festivals.equals("大年初二") || festivals.equals("大年初三") || festivals.equals("大年初四") || festivals.equals("大年初五") || festivals.equals("大年初六") || festivals.equals("除夕")) {
                total = total.add(new BigDecimal(4));
            }
        }

        //距离加价
        if (1 < distance && distance <= 3) {
            // Each tier charges every started kilometre past its start, rounded up with Math.ceil,
            // plus fixed sums for the tiers below: 2 for 1–3 km, 4 more for 3–5 km and 6 more for
            // 5–7 km. Up to 1 km adds nothing. For example, 2.4 km adds ceil(1.4) = 2.
            BigDecimal distanceAdd = new BigDecimal(Math.ceil(distance - 1));
            total = total.add(distanceAdd);
        } else if (3 < distance && distance <= 5) {
            //3-5公里加价
            BigDecimal distanceAdd = new BigDecimal(Math.ceil(distance - 3));
            // For example, 4.2 km gives ceil(1.2) = 2 started kilometres at 2 each, which is 4.
            // Adding 2 for the first tier makes the surcharge 6.
            BigDecimal multiply = distanceAdd.multiply(new BigDecimal(2));
            total = total.add(new BigDecimal(2)).add(multiply);
        } else if (5 < distance && distance <= 7) {
            //5-7公里加价
            BigDecimal distanceAdd = new BigDecimal(Math.ceil(distance - 5));
            BigDecimal add = distanceAdd.multiply(new BigDecimal(3));
            total = total.add(new BigDecimal(2)).add(new BigDecimal(4)).add(add);
        } else if (7 < distance && distance <= 10) {
            //7-10公里加价
            BigDecimal distanceAdd = new BigDecimal(Math.ceil(distance - 7));
            BigDecimal add = distanceAdd.multiply(new BigDecimal(3));
            total = total.add(new BigDecimal(2)).add(new BigDecimal(4)).add(new BigDecimal(6)).add(add);
        } else if (distance > 10) {
            //超过10公里不计价
            return null;
        }

        //重量加价 5公斤以上
        Integer goodsWeight = meituanValuation.getGoodsWeight();
        // Dividing by 1000 lets the tiers compare kilograms, and up to 5 kg adds nothing.
        // goodsWeight must be non-null, since unboxing null throws NullPointerException.
        double weight = new Double(goodsWeight) / 1000;
        if (5 < weight && weight <= 10) {
            BigDecimal weightAdd = new BigDecimal(Math.ceil(weight - 5));
            BigDecimal add = weightAdd.multiply(new BigDecimal(0.5));
            total = total.add(add);
        } else if (10 < weight && weight <= 20) {
            BigDecimal weightAdd = new BigDecimal(Math.ceil(weight - 10));
            BigDecimal add = weightAdd.multiply(new BigDecimal(1));
            // For example, 12 kg gives ceil(2) = 2 at 1 each. Adding the full 5–10 kg tier of 2.5
            // makes the surcharge 4.5.
            total = total.add(new BigDecimal(2.5)).add(add);
        } else if (20 < weight) {
            BigDecimal weightAdd = new BigDecimal(Math.ceil(weight - 20));
            BigDecimal add = weightAdd.multiply(new BigDecimal(2));
            total = total.add(new BigDecimal(2.5)).add(new BigDecimal(10)).add(add);
        }

        // The tip is added unchanged after all surcharges.
        if (null != meituanValuation.getTipAmount()) {
            total = total.add(meituanValuation.getTipAmount());
        }

        //计价返回信息
        MeituanValuationResult valuationResult = new MeituanValuationResult();
        valuationResult.setTotalAmount(total);
        // The stored distance is the original string from the map call, not the kilometre value
        // used for pricing.
        valuationResult.setDistance(distanceStr);
        log.info("【美团本地】-【计价】-【平台】-【计价结果】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }
}
