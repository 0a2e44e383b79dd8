/*
 * Serializable entity for one commission entry. It ties an order id and an agent id to the
 * affiliatedAgent, an Integer type and status, the ratio applied, the commission, the balances
 * before and after, and a completion time.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理商分佣明细
 */
@Data
public class AgentCommissionDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long orderId;
    private Long agentId;
    private Long affiliatedAgent;
    private Integer type;
    private Integer status;
    private BigDecimal agentRatio;
    private BigDecimal commission;
    private BigDecimal beforeBalance;
    private BigDecimal afterBalance;
    private Date completeTime;
    private Date createTime;
    private Date updateTime;
}
