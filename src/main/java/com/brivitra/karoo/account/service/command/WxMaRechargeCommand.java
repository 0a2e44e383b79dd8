/*
 * Plain data holder for a mini-program recharge request; Lombok generates its accessors, equals,
 * hashCode and toString.
 */
package com.brivitra.karoo.account.service.command;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 小程序充值请求
 */
@Data
public class WxMaRechargeCommand {
    private BigDecimal rechargeAmount;
    private String openId;
    private Long ruleId;
    private Long customerId;
    /**
     * Primitive bytes default to 0 when unset, unlike the nullable Byte fields in
     * UnifiedPayCommand.
     */
    private byte payEntry;
    private byte payType;
}
