/*
 * Holds the developer id and sign key credentials, with Lombok-generated accessors.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

@Data
public class MeiTuanParams {

    /**
     * 分配给服务商的标识。
     */
    private String developerId;

    /**
     * 服务商分配到的密钥。
     */
    private String signKey;

}
