/*
 * Pre-cancel request whose snake_case fields carry no JSONField mapping, so they serialize under
 * their own names.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import lombok.Data;

@Data
public class PreCancelOrderRequest extends Request {
    private Integer dev_id;
    private String order_id;
    private Integer order_type;
    private String shop_id;
    private Integer shop_type;
    private String cancel_reason;
    private Long push_time;
}
