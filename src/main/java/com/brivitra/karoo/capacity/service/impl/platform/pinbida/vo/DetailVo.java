/*
 * Carries a distance and a set of cost values, all held as strings, so no number parsing happens
 * here.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

@Data
public class DetailVo {
    private String distance;
    /**
     * Snake_case names give Lombok accessors such as getBasic_cost and setBasic_cost.
     */
    private String basic_cost;
    private String dynamic_cost;
    private String weight_cost;
    private String mileage_cost;
    private String timeslot_cost;
    private String insured_cost;
    private String tip;
    private String sjlx_cost;
    private String spell_cost;
    private String coupon_cost;
}
