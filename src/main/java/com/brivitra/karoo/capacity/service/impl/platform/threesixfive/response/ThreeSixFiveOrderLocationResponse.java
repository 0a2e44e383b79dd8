/*
 * Carries the order tracking result from the 365 platform: rider position, status code, rider
 * contact, pickup and delivery codes and the order amount, all kept as strings. The client fills
 * these by parsing the reply's data JSON into this class and then copying in the shared reply
 * fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and toString leave out the inherited reply fields, because callSuper is false.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class ThreeSixFiveOrderLocationResponse extends ThreeSixFiveResponse {

	/**
     * 骑手当前纬度
     */
    private String orderLat;

    /**
     * 骑手当前经度
     */
    private String orderLon;

    /**
     * 161=待分配
     * 162=待取货
     * 163=配送中
     * 164=配送完成
     * 165=配送异常
     * 166=配送取消
     * 172=骑手已到店
     * 174=排单中
     */
    private String orderStatus;

    /**
     * 骑手电话
     */
    private String empPhone;

    /**
     * 骑手名称
     */
    private String empName;

    /**
     * 取货密码
     */
    private String senderCode;

    /**
     * 收货密码
     */
    private String receiverCode;

    /**
     * 订单金额
     */
    private String totalCost;
	
}
