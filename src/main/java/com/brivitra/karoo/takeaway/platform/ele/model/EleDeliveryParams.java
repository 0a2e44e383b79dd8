/*
 * Holds an app key and an app secret as plain strings.
 */
package com.brivitra.karoo.takeaway.platform.ele.model;

import lombok.Data;

/**
 * 饿了么外卖 ISV 参数
 */
@Data
public class EleDeliveryParams {

    private String appKey;
    private String appSecret;
}
