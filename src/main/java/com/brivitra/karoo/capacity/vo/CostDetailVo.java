/*
 * One cost line: explanation text, a BigDecimal amount, and whether the line is a coupon card or a
 * service fee.
 */
package com.brivitra.karoo.capacity.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CostDetailVo {
    private String explain;
    private BigDecimal amount;
    private ExplainTypeEnum explainType;

    public enum ExplainTypeEnum {
        COUPON_CARD,
        SERVICE_FEE
    }
}
