/*
 * Holds a distance and freight cost figures, with Lombok accessors; unlike DetailVo the costs are
 * boxed Doubles, so any unset cost stays null rather than zero.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

@Data
public class FreightDetailsVo {
    private String distance;
    private Double basic_cost;
    private Double dynamic_cost;
    private Double weight_cost;
    private Double mileage_cost;
    private Double timeslot_cost;
    private Integer discount_sj;
    /**
     * The ratio and both times stay strings.
     */
    private String spell_ratio;
    private String direct_at;
    private String spell_at;
}
