/*
 * Serializable entity linking an agent id to a region id, with the region name stored beside them
 * on the same row.
 */
package com.brivitra.karoo.agent.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 代理商所属区
 */
@Data
public class AgentRegionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long agentId;
    private Long regionId;
    private String regionName;
    private Date createTime;
    private Date updateTime;
}
