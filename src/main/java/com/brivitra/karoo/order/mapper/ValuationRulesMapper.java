package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.ValuationRules;

import java.math.BigDecimal;

/**
 * 计价规则表mapper接口
 */
public interface ValuationRulesMapper extends BaseMapper<ValuationRules> {

    /**
     * 通过城市查询计价金额
     */
    BigDecimal getPriceByCity(String startCityName);

    /**
     * 美团订单发单模拟询价，金额查询
     */
    BigDecimal meituanGetPriceByCity(String startCityName);
}
