/*
 * Holds the result of a pre-cancel check: whether the order can be cancelled and the fee deducted.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class PreCancelOrderVO {

    /**
     * 说明此请求是否可以调用
     */
    private boolean couldCancel;

    /**
     * 取消该单扣款金额
     */
    private BigDecimal decutionFee;
}
