package com.brivitra.karoo.capacity.service.impl.platform.shansong.constants;

/**
 * @description: 闪送常量
 */
public class UrlConstants {
    /** 订单计算（计费） */
    public static final String ORDER_CALCULATE = "/openapi/developer/v5/orderCalculate";

    /** 订单下单 */
    public static final String ORDER_PLACE = "/openapi/developer/v5/orderPlace";

    /** 订单加价 */
    public static final String ADDITION = "/openapi/developer/v5/addition";

    /** 订单详情 */
    public static final String ORDER_INFO = "/openapi/developer/v5/orderInfo";

    /** 取消订单 */
    public static final String ABORT_ORDER = "/openapi/developer/v5/abortOrder";

    /** 修改营业状态 */
    public static final String STORE_OPERATION = "/openapi/developer/v5/storeOperation";

    /** 骑手位置 */
    public static final String COURIER_INFO = "/openapi/developer/v5/courierInfo";

    /** 获取可用金额 */
    public static final String GET_USER_ACCOUNT = "/openapi/developer/v5/getUserAccount";

    /** 授权码获取令牌 */
    public static final String TOKEN = "/openapi/oauth/token";

    /** 刷新令牌参数 */
    public static final String REFRESH_TOKEN = "/openapi/oauth/refresh_token";
}
