package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

import java.util.List;

/**
 * 创建订单返回值
 */
@Data
public class OrderResponse {
    /**
     * 总的配送距离
     */
    private Integer totalDistance;

    /**
     * 货品总总重量, 克为单位
     */
    private Integer totalWeight;

    /**
     * 闪送平台订单号
     */
    private String orderNumber;

    /**
     * 费用明细列表
     */
    private List<FeeInfo> feeInfoList;

    /**
     * 合计费用. 单位：分
     */
    private Integer totalAmount;

    /**
     * 优惠券抵扣的费用。单位：分
     */
    private Integer couponSaveFee;

    /**
     * 优惠后合计费用。单位：分
     */
    private Integer totalFeeAfterSave;
}
