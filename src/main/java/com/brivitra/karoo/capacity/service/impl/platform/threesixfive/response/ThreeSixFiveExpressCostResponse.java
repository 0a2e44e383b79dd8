/*
 * Holds the 365 delivery fee quote. It carries the billed distance and weight, the fee for each,
 * four subsidies, the total cost and the discount, all as strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for these fields.
 */
@Data
public class ThreeSixFiveExpressCostResponse extends ThreeSixFiveResponse {

    /**
     * 计费里程
     */
    private String totalKm;

    /**
     * 计费重量
     */
    private String totalKg;

    /**
     * 里程费
     */
    private String kmCost;

    /**
     * 重量费
     */
    private String kgCost;

    /**
     * 车贴补助
     */
    private String carSubsidy;

    /**
     * 天气补助
     */
    private String weatherSubsidy;

    /**
     * 夜间补助
     */
    private String nightSubsidy;

    /**
     * 节假日补助
     */
    private String holidaySubsidy;

    /**
     * 总费用
     */
    private String totalCost;

    /**
     * 优惠金额
     */
    private String defCouCost;

}
