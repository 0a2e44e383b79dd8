/*
 * Carries the rider's last known position as longitude and latitude, both kept as strings read
 * from snake_case JSON keys.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 拿到顺丰小哥的位置信息
 */
@Data
public class RiderLastestPositionResponse {
    @JSONField(name = "rider_lng")
    private String riderLng;
    @JSONField(name = "rider_lat")
    private String riderLat;
}
