package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.constants;

/**
 * 365 api接口地址
 */
public class ThreeSixFiveApiUrlConstants {

    /**
     * 账号登录接口
     */
    public static final String USER_LOGIN = "/api/userLogin.do";

    /**
     * 获取账户余额
     */
    public static final String GET_USER_ACCOUNT = "/api/getUserAccount.do";

    /**
     * 计算365服务费
     */
    public static final String EXPRESS_COST = "/api/expressCost.do";

    /**
     * 获取优惠券
     */
    public static final String GET_DEFAULT_COUPON = "/api/getDefaultCoupon.do";

    /**
     * 发单接口
     */
    public static final String CREATE_ORDER = "/api/createOrder.do";

    /**
     * 取消订单接口
     */
    public static final String CANCEL_ORDER = "/api/cancelOrder.do";

    /**
     * 已发单接口
     */
    public static final String ISSUE_ORDER = "/api/issueOrder.do";

    /**
     * 放弃发单接口
     */
    public static final String CANCEL_CALL = "/api/cancelCall.do";

    /**
     * 订单信息接口
     */
    public static final String ORDER_INFO = "/api/orderInfo.do";

    /**
     * 查询骑手经纬度接口
     */
    public static final String ORDER_LOCATION = "/api/orderLocation.do";
}
