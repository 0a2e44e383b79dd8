/*
 * Carries one outbound send: the target URL, its payload, the retry strategy levels with the index
 * of the next one to use, and a format type.
 */
package com.brivitra.karoo.openapplication.model;

import lombok.Data;

import java.util.List;

@Data
public class SendInformCommand {

    //发送地址
    private String sendUrl;
    //订单信息
    private String parameter;
    //重试策略级别
    private List<Integer> strategyLevel;
    //下一次使用的策略下标
    private Integer nextIndex;

    private String formatType;

    @Override
    public String toString() {
        // Replaces the toString that @Data would generate and lists all five fields through their
        // getters.
        return "SendInformCommand(sendUrl=" + getSendUrl() +
                ", parameter=" + getParameter() +
                ", strategyLevel=" + getStrategyLevel() +
                ", nextIndex=" + getNextIndex() +
                ", formatType=" + getFormatType() +
                ")";
    }
}
