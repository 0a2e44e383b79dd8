/*
 * Holds a merchant's account balance figures as returned by the platform; Jackson maps the
 * snake_case JSON keys onto the camelCase fields through JsonProperty, and Lombok generates the
 * accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @ClassName IPaoTuiGetBalanceVo
 * @Description 我取货商户余额信息
 **/
@Data
public class IPaoTuiGetBalanceVo {

    /**余额*/
    private BigDecimal balance;

    /**可用余额*/
    private BigDecimal free;

    /**冻结余额*/
    private BigDecimal freeze;

    /**保证金*/
    private BigDecimal bond;

    /**总收入*/
    @JsonProperty(value = "total_income")
    private BigDecimal totalIncome;

    /**总支出*/
    @JsonProperty(value = "total_expenses")
    private BigDecimal totalExpenses;

    /**总积分*/
    @JsonProperty(value = "total_integral")
    private BigDecimal totalIntegral;

    /**可提现金额*/
    @JsonProperty(value = "withdraw_show")
    private BigDecimal withdrawShow;

    /**
     * Coupon count is held as a BigDecimal like the money fields, read from the coupon_count key.
     */
    @JsonProperty(value = "coupon_count")
    private BigDecimal couponCount;
}
