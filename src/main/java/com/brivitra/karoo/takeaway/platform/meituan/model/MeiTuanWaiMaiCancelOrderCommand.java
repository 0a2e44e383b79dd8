/*
 * Holds the developer id, store id, sign and orderCancel text of a Meituan cancel-order command;
 * @Data generates the accessors.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

@Data
public class MeiTuanWaiMaiCancelOrderCommand extends PlatformBaseCommand {

    private Integer developerId;

    private String ePoiId;

    private String sign;

    private String orderCancel;
}
