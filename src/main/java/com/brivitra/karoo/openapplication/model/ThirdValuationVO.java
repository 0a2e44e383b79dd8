/*
 * Valuation result for one external order number: capacity valuations, an optional coupon and a
 * distance, with accessors generated by Lombok.
 */
package com.brivitra.karoo.openapplication.model;

import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import lombok.Data;

import java.util.List;

@Data
public class ThirdValuationVO {

    private String outOrderNumber;
    private List<CapacityValuationVo> capacityValuationList;
    private Long couponId;
    private String couponName;
    private String distance;

}
