package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.request;

import lombok.Data;

/**
 * 订单地址
 */
@Data
public class OwnAddress {
}
