/*
 * Order query reply wrapper whose data field holds one MeiTuanWaiMaiOrder.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团订单查询响应
 */
@Data
public class MeiTuanWaiMaiQueryOrderByIdCommand {

    private MeiTuanWaiMaiOrder data;
}
