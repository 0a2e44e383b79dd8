/*
 * Holds an application-level app key and app secret pair, as plain strings.
 */
package com.brivitra.karoo.takeaway.platform.ele.model;

import lombok.Data;

/**
 * 饿了么外卖应用参数
 */
@Data
public class EleWaiMaiSystemParam {

    private String appKey;
    private String appSecret;
}
