/*
 * Serializable entity for a named ratio with timestamps; CommissionRuleConfigure rows refer to it
 * through commissionRuleId.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 佣金规则
 */
@Data
public class CommissionRule implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    private BigDecimal ratio;
    private Date createTime;
    private Date updateTime;
}
