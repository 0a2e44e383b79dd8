/*
 * Surcharge rule row; ValuationRulesServiceImpl.ruleAmount adds up every row that matches an
 * order.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

/**
 * 加价规则：收货地区（区/市编码）、运力、距离区间（米）内加价
 */
@Data
@TableName("add_amount_rules")
public class AddAmountRules implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId(type = IdType.AUTO)
    private Long id;
    private String regionCode;
    /** 为空时对所有运力生效 */
    private Long capacityId;
    /**
     * ruleAmount matches the start inclusively and the end exclusively, and a null bound is open:
     * start 0 and end 3000 covers 2999 m but not 3000 m.
     */
    private Long startDistance;
    private Long endDistance;
    private BigDecimal addAmount;
}
