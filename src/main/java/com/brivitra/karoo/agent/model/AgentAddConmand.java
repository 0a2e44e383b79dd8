/*
 * Input for creating an agent: the agent's own fields plus a list of region strings, a role id and
 * the creator's name, with timestamps the caller may fill in.
 */
package com.brivitra.karoo.agent.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 新增代理商
 */
@Data
public class AgentAddConmand {
    private String name;
    private String mobile;
    private String contactName;
    private Integer level;
    private Long affiliatedAgent;
    private BigDecimal ratio;
    private List<String> regionList;
    private String roleId;
    private String createName;
    private Date registerTime;
    private Date createTime;
    private Date updateTime;
}
