/*
 * Holds a valuation's outcome: total amount as a BigDecimal and distance as text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MeituanValuationResult {

    /*订单金额*/
    private BigDecimal totalAmount;

    /*距离*/
    private String distance;
}
