/*
 * Row describing one user under a sales manager, with store count, balance, order count, total
 * order amount and agent name.
 */
package com.brivitra.karoo.agent.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 销售经理名下用户
 */
@Data
public class StaffManagerCustomerVo {
    private Long id;
    private String nickName;
    private String phoneNum;
    private Integer storeNum;
    private BigDecimal balance;
    private Integer orderNum;
    private BigDecimal totalOrderAmount;
    private String agentName;
}
