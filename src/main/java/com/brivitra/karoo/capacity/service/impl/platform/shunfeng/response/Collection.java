/*
 * Two Integer amounts, fee and price, for the cash-collection details.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

/**
 * 代收货款信息
 */
@Data
public class Collection {

    private Integer fee;

    private Integer price;
}
