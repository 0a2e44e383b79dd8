/*
 * Pricing contract that also inherits generic CRUD over ValuationRules through IService. valuation
 * prices every usable capacity for a request and relies on calculation to turn one raw capacity
 * price into the merchant's fee by adding a surcharge or service fee and subtracting a coupon.
 */
package com.brivitra.karoo.order.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.order.entity.ValuationRules;
import com.brivitra.karoo.order.model.AddPriceCommand;
import com.brivitra.karoo.order.model.PriceProcessingVO;
import com.brivitra.karoo.order.model.ValuationQuery;
import com.brivitra.karoo.order.model.ValuationVO;
import java.math.BigDecimal;

public interface IValuationRulesService extends IService<ValuationRules> {

    /**
     * 询价：商户可用运力逐一计价，并按加价/服务费规则处理价格
     */
    ValuationVO valuation(ValuationQuery valuationQuery);

    /**
     * 运力价格加上加价、服务费，扣减优惠券后得到商户配送费
     */
    PriceProcessingVO calculation(BigDecimal totalAmount, CapacityTypeEnum capacityTypeEnum, CapacityFlagEnum capacityFlagEnum,
                                  AddPriceCommand addPriceCommand, Long couponsId, BigDecimal tipAmount);
}
