package com.brivitra.karoo.takeaway.model;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * @Description: 商户端第三方配送订单 返回 Query
 */
@Data
public class OrderOneTouchSendListQuery {
    // 载体id
    private Long customerId;
    // 门店主键id
    private Long storeId;
    // 所有门店主键id
    private List<Long> storeIdList;
    // 模糊搜索 地址 或 取货码
    private String addressOrPickUpNumber;
    // 取货码
    private String pickUpNumber;
    // 订单状态
    private Integer status;
    // 订单状态列表
    private List<Integer> statusList;
    // 下单开始时间
    private Date startTime;
    // 下单结束时间
    private Date endTime;
    // 是否忽略
    private Integer isNeglect;

}
