/*
 * Response part holding one integer ceiling price in snake_case field form.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

@Data
public class InsuredCeilingRule {

    private Integer ceiling_price;
}
