/*
 * Adds a nested Location with string longitude and latitude to the code and message; location
 * stays null when the reply has no such object.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 配送员位置响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FindRiderResponse extends BaseResponse {
    private Location location;

    @Data
    public static class Location {
        private String lng;
        private String lat;
    }
}
