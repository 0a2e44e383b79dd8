/*
 * Both fields start as null, so a caller fills in whichever one it is checking.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 校验代理商手机号或名称
 */
@Data
public class AgentCheckMobileCommand {
    private String mobile;
    private String name;
}
