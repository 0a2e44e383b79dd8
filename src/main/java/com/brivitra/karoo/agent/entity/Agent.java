/*
 * Serializable agent entity holding contact details, a level, an affiliatedAgent id, a ratio, the
 * accumulated commission and timestamps, with a database-generated key.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理商信息
 */
@Data
public class Agent implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    private String mobile;
    private String contactName;
    private Integer level;
    private Long affiliatedAgent;
    private BigDecimal ratio;
    /**
     * Starts at zero rather than null, so a newly built agent that is inserted without this field
     * set stores zero, and arithmetic on a fresh instance does not meet a null.
     */
    private BigDecimal commission = BigDecimal.ZERO;
    private Date registerTime;
    private Date createTime;
    private Date updateTime;
}
