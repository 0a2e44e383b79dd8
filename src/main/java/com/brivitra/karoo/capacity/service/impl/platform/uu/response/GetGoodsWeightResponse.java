/*
 * Holds a goods-weight reply: a GoodsWeight list plus signature and status fields, with accessors
 * generated by Lombok.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

import java.util.List;

@Data
public class GetGoodsWeightResponse {

    /**
     * Lombok turns this field into getList and setList accessors.
     */
    private  List<GoodsWeight> List;
    private String nonce_str;
    private String sign;
    private String appid;
    private String return_msg;
    private String return_code;
    
}
