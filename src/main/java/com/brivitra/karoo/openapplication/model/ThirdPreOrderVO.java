/*
 * Holder for three objects built while pricing a third-party order: the customer order, the
 * ValuationVO result and the OrderThird record, kept together as one value.
 */
package com.brivitra.karoo.openapplication.model;

import com.brivitra.karoo.openapplication.entity.OrderThird;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.ValuationVO;

import lombok.Data;

/**
 * 计价后缓存的下单信息
 */
@Data
public class ThirdPreOrderVO {

    private CustomerOrder customerOrder;
    private ValuationVO valuationVO;
    private OrderThird orderThird;
}
