/*
 * Rider position result; latitude, longitude and distance are strings, so parse them before
 * arithmetic. The rider's name and phone and the capacity brand id are also carried.
 */
package com.brivitra.karoo.order.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class FindRiderLocationInfoVO implements Serializable {
    private String lat;
    private String lng;
    /** 骑手到目的地距离（米） */
    private String distance;
    private String deliveryName;
    private String deliveryPhone;
    /** 运力品牌id */
    private Long distributionPlatformId;
}
