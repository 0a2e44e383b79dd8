/*
 * Balance query body with a single integer category.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;


import lombok.Data;

@Data
public class BalanceQueryRequestBody {

    private Integer category;
}
