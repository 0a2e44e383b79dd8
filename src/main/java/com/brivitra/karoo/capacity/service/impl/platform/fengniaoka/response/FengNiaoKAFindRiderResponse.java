/*
 * Extends the shared FengNiaoKAResponse base with the rider fields of a location reply. Each field
 * is bound to its snake_case key for both Jackson and fastjson.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 骑手定位响应
 */
@Data
public class FengNiaoKAFindRiderResponse extends FengNiaoKAResponse {
    @JsonProperty("carrier_driver_id")
    @JSONField(name = "carrier_driver_id")
    private String carrierDriverId;

    @JsonProperty("carrier_driver_name")
    @JSONField(name = "carrier_driver_name")
    private String carrierDriverName;

    @JsonProperty("carrier_driver_phone")
    @JSONField(name = "carrier_driver_phone")
    private String carrierDriverPhone;

    /**
     * Longitude and latitude are kept as Strings, so any numeric parsing falls to the code that
     * reads them; an absent key leaves null.
     */
    @JsonProperty("carrier_driver_longitude")
    @JSONField(name = "carrier_driver_longitude")
    private String carrierDriverLongitude;

    @JsonProperty("carrier_driver_latitude")
    @JSONField(name = "carrier_driver_latitude")
    private String carrierDriverLatitude;
}
