/*
 * Lombok @Data holder of five coupon values whose snake_case field names give matching snake_case
 * property names.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

@Data
public class CouponsDetail {

    private Integer coupons_type;
    private Integer use_form;
    private String coupons_id;
    private Integer coupons_fee;
    private Integer coupons_use_fee;

}
