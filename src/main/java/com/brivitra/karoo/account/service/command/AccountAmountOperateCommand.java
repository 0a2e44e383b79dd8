/*
 * Holds the inputs for one account balance operation, naming the account by phone and type and
 * carrying the order number, amounts, fee, flow type and refund operator.
 */
package com.brivitra.karoo.account.service.command;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString.
 */
@Data
public class AccountAmountOperateCommand {
    /*账户手机号*/
    private String accountPhone;
    /*账户类型*/
    private Byte accountType;
    /*业务订单号*/
    private String businessNumber;
    /*卡券批次表Id*/
    private Long couponCardId;
    /*原始金额*/
    private BigDecimal originalAmount;
    /*卡券核销抵扣金额*/
    private BigDecimal couponCardVerifyAmount;
    /*需要操作的金额*/
    private BigDecimal needOperateAmount;
    /*描述*/
    private String descrip;
    /*流水类型*/
    private Byte flowType;
    /*手续费*/
    private BigDecimal feeAmount;
    /*退款操作人手机号，非账户手机号*/
    private String refundPersonMobile;
    /*退款操作人姓名*/
    private String refundPersonName;

}
