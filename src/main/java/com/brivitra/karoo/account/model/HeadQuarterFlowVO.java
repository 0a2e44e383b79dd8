package com.brivitra.karoo.account.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 运营中心流水列表VO
 */
@Data
public class HeadQuarterFlowVO {
    // 流水id
    private Long accountFlowId;
    // 流向类型 1-收入 2-支出
    private Byte flowType;
    // 交易名称
    private String name;
    // 运营中心手机号码
    private String accountPhone;
    // 交易后金额
    private BigDecimal accountTotalBalance;
    // 金额
    private BigDecimal amount;
    // 描述
    private String descrip;
    // 交易时间
    private Date businessTime;
}
