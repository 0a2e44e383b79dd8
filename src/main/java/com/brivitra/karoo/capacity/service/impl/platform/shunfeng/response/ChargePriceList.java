/*
 * Holds one price entry read from a platform response, probably by fastjson. Lombok's @Data
 * generates the getters and setters a JSON binder uses to fill the fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class ChargePriceList {

    @JSONField(name = "shop_pay_price")
    private Integer shopPayPrice;
    @JSONField(name = "charges_detail")
    private ChargeDetail chargeDetail;
    private DeductionDetail deduction_detail;
    private Integer shop_cancel_fee;
    private InsuredCeilingRule insured_ceiling_rule;
    /**
     * Integer wrappers stay null when a key is absent, unlike int, so missing values differ from
     * zero.
     */
    private Integer is_floor;
    private Integer is_deduction_fee;
    private Integer is_big_order;
    private Integer is_ladder;
    private Integer is_insured;
    private Integer is_person_direct;
    private Integer shop_deduction_price;
    private Integer vehicle;
    private Integer is_send_msg;
    private Integer is_insured_rule;
    private Integer is_gratuity_fee;
    private Integer is_cancel_fee;
    private Integer is_dubious;
    private Integer is_cashorder;

}
