/*
 * One order discount entry: the reduced fee as a Double, a remark text and a type code.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团订单优惠
 */
@Data
public class MeiTuanWaiMaiOrderExtras {

    private Double reduceFee;
    private String remark;
    private Integer type;
}
