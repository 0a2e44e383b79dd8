/*
 * Integer fee and count for the counter-sign details.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

/**
 * 会签信息
 */
@Data
public class CounterSign {

    private Integer fee;

    private Integer num;
}
