/*
 * Order-detail request: base fields come from the isv passed to the constructor, plus the order id
 * to look up.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.request;

import com.brivitra.karoo.capacity.service.impl.platform.pinbida.PinBiDaIsv;
import lombok.Data;

@Data
public class GetOrderDetailRequest extends BaseRequest {
    public GetOrderDetailRequest(PinBiDaIsv isv) {
        super(isv);
    }
    private Integer order_id;


}
