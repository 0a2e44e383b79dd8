package com.brivitra.karoo.recharge.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 *
 * 退款流水
 */
@Data
public class RefundOrderVO {
    /**
     * 退款单号
     */
    private String refundOrderNumber;
    /**
     * 退款金额
     */
    private BigDecimal refundAmount;
    /**
     * 会员手机号
     */
    private String customerPhone;
    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;
    /**
     * 充值单号
     */
    private String rechargeOrderNumber;
    /**
     * 业务时间
     */
    private Date businessTime;
    /**
     * 退款状态0：退款中 1：退款成功 2：退款失败
     */
    private Byte refundStatus;

    /**
     * 退款操作人电话
     */
    private String refundPersonMobile;
    /**
     * 退款操作人姓名
     */
    private String refundPersonName;
}
