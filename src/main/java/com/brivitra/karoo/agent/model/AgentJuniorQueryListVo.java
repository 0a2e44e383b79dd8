/*
 * Row shape of the junior-agent page that AgentMapper.getAgentJuniorList fills, with contact data,
 * ratio, commission and registration time.
 */
package com.brivitra.karoo.agent.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 下级代理商列表
 */
@Data
public class AgentJuniorQueryListVo {
    private Long id;
    private String name;
    private String mobile;
    private String contactName;
    private BigDecimal ratio;
    private BigDecimal commission;
    private Date registerTime;
}
