/*
 * Cancel parameters that name the order by order_code and origin_id, with a reason and openid.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.request;

import lombok.Data;

@Data
public class CancelOrderRequest {

    private String order_code;

    private String origin_id;

    private String reason;

    private String openid;
}
