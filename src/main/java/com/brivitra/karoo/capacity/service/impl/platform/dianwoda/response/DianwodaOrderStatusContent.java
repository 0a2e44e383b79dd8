/*
 * Body of an order status push from the delivery platform, parsed by fastjson into camelCase
 * fields covering order, status, action codes, rider details and status time.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 点我达 订单推送 请求体
 *
 */
@Data
public class DianwodaOrderStatusContent extends DianwodaResponse {

    /**
     * Bound to the order_original_id key rather than the dwd_order_id key that order creation
     * returns.
     */
    @JSONField(name = "order_original_id")
    private String orderNo; //订单号

    @JSONField(name = "order_status")
    private String orderStatus;// 订单状态

    @JSONField(name = "action_code")
    private String actionCode;

    @JSONField(name = "action_sub_code")
    private String actionSubCode;

    @JSONField(name = "action_detail")
    private String actionDetail;

    @JSONField(name = "rider_code")
    private String riderCode;//骑手员工号

    @JSONField(name = "rider_name")
    private String riderName;//骑手姓名

    @JSONField(name = "rider_mobile")
    private String riderMobile; //骑手手机号

    /**
     * Held as a String here, not the Long used by the order-query reply.
     */
    @JSONField(name = "time_status_update")
    private String timeStatusUpdate; // 状态创建/更新时间

}
