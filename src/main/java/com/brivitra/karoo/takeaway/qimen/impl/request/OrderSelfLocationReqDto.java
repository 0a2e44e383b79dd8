/*
 * Position sync request: a snake_case order id plus one LocationReqDto.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import lombok.Data;

/**
 * 饿百自配送骑手位置同步
 */
@Data
public class OrderSelfLocationReqDto {

    private String order_id;
    private LocationReqDto location;
}
