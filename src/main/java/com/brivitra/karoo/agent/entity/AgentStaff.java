/*
 * Serializable entity for an agent's staff member, holding name, mobile, the affiliated agent id,
 * a role string, an Integer status, a deleted flag, two promotion codes and timestamps.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 代理商员工（销售经理）
 */
@Data
public class AgentStaff implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    private String mobile;
    private Long affiliatedAgentId;
    private String role;
    private Integer status;
    /**
     * Starts false, so a staff row built and inserted without setting this field is stored as not
     * deleted.
     */
    private Boolean deleted = false;
    private String promotionCode;
    private String hdPromotionCode;
    private Date registerTime;
    private Date createTime;
    private Date updateTime;
}
