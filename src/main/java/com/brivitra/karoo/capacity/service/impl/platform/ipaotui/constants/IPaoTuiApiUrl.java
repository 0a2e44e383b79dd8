package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.constants;

/**
 * 爱跑腿接口URL
 */
public class IPaoTuiApiUrl {

    /**
     * 绑定商家
     */
    public static final String bindUserUrl = "/index.php?m=Api&c=PublishOpen&a=bindUser";

    /**
     * 获取订单价格
     */
    public static final String getOrderPrice = "/index.php?m=Api&c=PublishOpen&a=getOrderPrice";

    /**
     * 发布订单
     */
    public static final String addOrder = "/index.php?m=Api&c=PublishOpen&a=addOrder";

    /**
     * 获取订单列表
     */
    public static final String getOrderList = "/index.php?m=Api&c=PublishOpen&a=getOrderList";

    /**
     * 获取订单详情
     */
    public static final String getOrderInfo = "/index.php?m=Api&c=PublishOpen&a=getOrderInfo";

    /**
     * 完成订单
     */
    public static final String finishOrder = "/index.php?m=Api&c=PublishOpen&a=finishOrder";

    /**
     * 取消订单
     */
    public static final String cancelOrder = "/index.php?m=Api&c=PublishOpen&a=cancelOrder";

    /**
     * 获取余额
     */
    public static final String getBalance = "/index.php?m=Api&c=PublishOpen&a=getBalance";

    /**
     * 获取资金流水
     */
    public static final String getFinanceBills = "/index.php?m=Api&c=PublishOpen&a=getFinanceBills";

    /**
     * 获取骑手位置信息
     */
    public static final String getGPS = "/index.php?m=Api&c=PublishOpen&a=getGPS";
}
