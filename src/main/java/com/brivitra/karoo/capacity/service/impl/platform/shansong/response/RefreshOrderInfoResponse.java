package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

/**
 * 刷新订单信息
 */
@Data
public class RefreshOrderInfoResponse {
    /**
     *单号
     */
    private String orderNo;

    /**
     * 10待接单, 11待取货, 12配送中, 13派送结束, 15订单取消, 20已发布(待接单池), 21有转单意向(待接单池), 60  已失效
     */
    private Integer orderStatus;

    /**
     * 订单状态说明
     */
    private String orderStatusDesc;

    /**
     * 取件验证码
     */
    private String pickUpPassword;

    /**
     * 配送验证码
     */
    private String deliveryPassword;

    /**
     * 配送员信息
     */
    private CourierResponse courier;

    /**
     * 扣约信息
     */
    private AbortInfo abortInfo;

}
