/*
 * JSON body holding one delivery number, which fastjson writes as delivery_no.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class AddAfterQueryRequestBody {

    @JSONField(name = "delivery_no")
    private String deliveryNo;
}
