/*
 * Serializable link entity pairing a CommissionRule, through commissionRuleId, with an agent id,
 * with timestamps and a database-generated key.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 佣金规则配置
 */
@Data
public class CommissionRuleConfigure implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long commissionRuleId;
    private Long agentId;
    private Date createTime;
    private Date updateTime;
}
