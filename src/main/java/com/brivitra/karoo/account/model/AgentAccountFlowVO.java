/*
 * Account flow view plus the agent name; equals and hashCode include the inherited fields.
 */
package com.brivitra.karoo.account.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AgentAccountFlowVO extends AccountFLowVO {
    private String agentName;
}
