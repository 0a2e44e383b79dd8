/*
 * Breaks a charge down by service, with each fee or sub-detail read from its own JSON key. Fee
 * amounts are Integer, so a fee missing from the reply stays null rather than zero.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 费用明细
 */
@Data
public class VasFeeDetail {
    @JSONField(name = "packing_fee")
    private Integer packingFee;
    @JSONField(name = "low_temp_fee")
    private Integer lowTempFee;
    @JSONField(name = "take_goods_sms_fee")
    private Integer takeGoodsSmsFee;
    @JSONField(name = "insured")
    private Insured insured;
    @JSONField(name = "big_order")
    private BigOrder bigOrder;
    @JSONField(name = "collection")
    private Collection collection; // 代收货款信息
    @JSONField(name = "person_direct_fee")
    private Integer personDirectFee; //同城专人直送费
    private CounterSign countersign;    //  见CounterSign.java
    /**
     * These snake_case fields also carry no annotation and are matched by their own names.
     */
    private Integer vehicle_car_fee;    //  车辆费
    private Integer services_fee;   //  服务费
    private Integer appointment_fee;    //  预约费
    private Integer take_goods_sms_fee; // 取件短信费
    private Integer file_bag_fee;   //  文件袋费
}
