/*
 * Carries only id, name and contactName, so mobile and the other agent fields cannot be changed
 * through it.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 编辑代理商
 */
@Data
public class AgentEditCommand {
    private Long id;
    private String name;
    private String contactName;
}
