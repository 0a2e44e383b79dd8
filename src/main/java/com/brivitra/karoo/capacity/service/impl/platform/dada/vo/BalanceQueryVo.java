/*
 * Account balances from the balance query: deliver and red packet amounts as BigDecimal.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BalanceQueryVo {

    private BigDecimal deliverBalance;
    private BigDecimal redPacketBalance;
}
