/*
 * Authorization callback input: the code and state values returned by the platform.
 */
package com.brivitra.karoo.takeaway.platform.ele.model;

import lombok.Data;

/**
 * 饿了么门店授权回调
 */
@Data
public class EleWaiMaiBindStoreCommand {

    private String code;
    private String state;
}
