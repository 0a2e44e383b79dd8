/*
 * Row shape returned by AgentMapper.getList: agent fields plus the affiliated agent's name, a
 * single regionName string, and the registration time as a Date.
 */
package com.brivitra.karoo.agent.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理商列表
 */
@Data
public class AgentQueryListVo {
    private Long id;
    private String name;
    private String mobile;
    private String contactName;
    private Integer level;
    private Long affiliatedAgent;
    private String affiliatedAgentName;
    private BigDecimal ratio;
    private BigDecimal commission;
    private String regionName;
    private Date registerTime;
}
