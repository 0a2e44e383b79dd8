package com.brivitra.karoo.openapplication.model;

import java.util.List;

import lombok.Data;

/**
 * 订单信息
 */
@Data
public class OrderCommand {

    /**
     * 第三方订单号
     */
    private String outOrderNumber;
    /**
     * 取件码
     */
    private String pickUpNumber;
    /**
     * 运力id列表
     */
    private List<Long> capacityIdList;
    /**
     * 回调路径
     */
    private String notifyUrl;
}
