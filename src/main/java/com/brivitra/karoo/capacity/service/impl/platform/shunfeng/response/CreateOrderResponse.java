package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.AbstractResponse;
import lombok.Data;

import java.util.List;

/**
 * 订单创建回包
 *
 */
@Data
public class CreateOrderResponse extends AbstractResponse {

    /**
     * 顺丰平台订单号
     */
    @JSONField(name = "sf_order_id")
    private String sfOrderId;

    /**
     * 顺丰平台账单号
     */
    @JSONField(name = "sf_bill_id")
    private String sfBillId;

    /**
     * 第三方商户的订单号
     */
    @JSONField(name = "shop_order_id")
    private String shopOrderId;

    /**
     * 算法价 单位分
     */
    @JSONField(name = "total_pay_money")
    private Integer totalPayMoney;

    /**
     * 预计揽货时间
     */
    private Long overflow_expect_time;

    /**
     * 总优惠费 单位分
     */
    private Integer coupons_total_fee;

    /**
     * 超时费用
     */
    private Integer overflow_fee;


    /**
     * 小费
     */
    private Integer gratuity_fee;

    /**
     * 实际支付费用 单位分
     */
    private Integer real_pay_money;

    /**
     * 优惠券细节
     */
    private List<CouponsDetail> coupons_detail;
}
