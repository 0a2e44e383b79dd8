/*
 * Serializable entity pairing an agent id with a customer id and a creation time; unlike most
 * entities here it has no update time.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 代理商邀请客户记录
 */
@Data
public class AgentCustomerRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long agentId;
    private Long customerId;
    private Date createTime;
}
