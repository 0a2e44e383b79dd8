/*
 * Staff list row. registerTime and createTime are Long values here while AgentStaff stores Dates,
 * and roleName sits beside the role string.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 员工列表
 */
@Data
public class AgentStaffListVo {
    private Long id;
    private String name;
    private String mobile;
    private String role;
    private String roleName;
    private Integer status;
    private Long affiliatedAgentId;
    private String promotionCode;
    private String hdPromotionCode;
    private Long registerTime;
    private Long createTime;
}
