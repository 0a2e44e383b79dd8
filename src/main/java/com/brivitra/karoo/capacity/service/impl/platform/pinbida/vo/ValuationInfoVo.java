/*
 * Carries a freight valuation request: the inherited freight fields plus sender address, receiver
 * address and coupon ids, with Lombok generating accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

@Data
public class ValuationInfoVo extends FreightDetailsVo{
    /**
     * 寄件人Id
     */
    private Integer sendAddressId;
    /**
     * 收件人Id
     */
    private Integer receiveAddressId;
    /**
     * 优惠券ID
     */
    private Integer couponId;
}
