/*
 * Message carried through a notification send and its delayed retries: target URL, raw payload,
 * body format, delay levels and the index of the next one.
 */
package com.brivitra.karoo.notifysend.command;

import java.util.List;

import lombok.Data;

@Data
public class SendInformCommand {
    /**
     * 第三方发送接口URL地址
     */
    private String sendUrl;
    /**
     * 请求第三方业务参数
     */
    private String parameter;

    /**
     * 延时等级集合,发送通知失败后延时重发
     */
    private List<Integer> strategyLevel;

    /**
     * 下次发送延时等级所在集合的下标数
     */
    private Integer nextIndex;

    /**
     * 请求格式类型(JSON,  FORM)
     */
    private String formatType;
}
