/*
 * Agent balance change kinds with codes 1 and 2. Unlike most sibling enums, the fields are private
 * and are read through getName and getValue.
 */
package com.brivitra.karoo.contants;

/**
 * 代理商余额变动类型
 */
public enum AgentBalanceTypeEnum {
    AGENT_BALANCE_RECHARGE("充值", 1),
    AGENT_BALANCE_REBATE("返利", 2);

    private final String name;
    private final int value;

    AgentBalanceTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
