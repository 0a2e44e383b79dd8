/*
 * Payment reply that extends BaseVO with two strings. The fastjson annotations map them to and
 * from the snake_case keys pay_info and trade_no. Equality also compares the inherited fields.
 */
package com.brivitra.karoo.recharge.model;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UnifiedPayVO extends BaseVO {
    @JSONField(name = "pay_info")
    private String payInfo;
    @JSONField(name = "trade_no")
    private String tradeNo;
}
