/*
 * Binds order_cancel_code and order_cancel_desc to an integer cancel code and its text;
 * FengNiaoKACancelOrderRequest has a field of the same name and type.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.constants;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 可用取消原因
 */
@Data
public class CancelReasonDTO {
    @JSONField(name = "order_cancel_code")
    private Integer orderCancelCode;
    @JSONField(name = "order_cancel_desc")
    private String orderCancelDesc;
}
