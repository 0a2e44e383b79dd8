/*
 * One fee line with a description, an Integer amount and an Integer type.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

@Data
public class FeeInfo {

    private String des;

    private Integer fee;

    private Integer type;
}
