/*
 * Serializable entity holding a single ratio with create and update times; the id is
 * database-generated and no field ties the row to a particular agent.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理商二级分佣比率设置
 */
@Data
public class AgentRatioSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private BigDecimal ratio;
    private Date createTime;
    private Date updateTime;
}
