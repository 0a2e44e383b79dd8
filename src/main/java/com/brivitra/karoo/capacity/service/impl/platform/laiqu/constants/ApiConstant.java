package com.brivitra.karoo.capacity.service.impl.platform.laiqu.constants;

import lombok.Data;

/**
 * API接口地址
 */
@Data
public class ApiConstant {

    // 平台地址
    public static final String API_HOST = "http://bapi.qitiansudi.com";

    /**
     * 获取物流费用
     */
    public static final String API_METHOD_GET_DELIVERY_FEE = "/v1/order/getpscoin";

    /**
     * 验证并请求物流单
     */
    public static final String API_METHOD_CREATE_ORDER = "/v1/order/create";

    /**
     * 获取配送员位置信息
     */
    public static final String API_METHOD_GET_RIDER_INFO = "/v1/order/riderposition";

    /**
     * 订单取消
     */
    public static final String API_METHOD_CANCEL_ORDER = "/v1/order/cancel";

    /**
     * 订单详情
     */
    public static final String API_METHOD_REFUSH_ORDER = "/v1/order/detail";

}
