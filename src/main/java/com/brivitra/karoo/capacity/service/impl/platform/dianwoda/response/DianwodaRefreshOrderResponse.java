package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * Description:
 * 点我达全局刷单响应
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DianwodaRefreshOrderResponse extends DianwodaResponse{

    /**
     * 点我达订单号
     */
    @JSONField(name = "dwd_order_id")
    private String dwdOrderId;

    /**
     * 原始订单id
     */
    @JSONField(name = "order_original_id")
    private String orderOriginalId;

    /**
     * 骑手编号
     */
    @JSONField(name = "rider_code")
    private String riderCode;

    /**
     * 骑手姓名
     */
    @JSONField(name = "rider_name")
    private String riderName;

    /**
     * 骑手电话
     */
    @JSONField(name = "rider_mobile")
    private String riderMobile;

    /**
     * 预计取货时间
     */
    @JSONField(name = "time_estimated_pickup")
    private Long timeEstimatedPickup;

    /**
     * 预计送达时间
     */
    @JSONField(name = "time_estimated_delivered")
    private Long timeEstimatedDelivered;

    /**
     * 客户经理姓名
     */
    @JSONField(name = "am_name")
    private String amName;

    /**
     * 客户经理电话
     */
    @JSONField(name = "am_mobile")
    private String amMobile;

    /**
     * 订单当前状态
     */
    @JSONField(name = "order_status")
    private String orderStatus;

    /**
     * 状态更新时间
     */
    @JSONField(name = "time_status_update")
    private Long timeStatusUpdate;

    /**
     * 订单物流信息集合
     */
    @JSONField(name = "logistic_info")
    private List<DianwodaLogisticInfo> logisticInfo;

    /**
     * 该笔订单价格类型
     */
    @JSONField(name = "price_type")
    private Integer priceType;

    /**
     * 应收金额总计
     */
    @JSONField(name = "receivable_price")
    private Long receivablePrice;

    /**
     * 应收配送费
     */
    @JSONField(name = "receivable_info")
    private List<DianwodaReceiveInfo> receivableInfo;

}
