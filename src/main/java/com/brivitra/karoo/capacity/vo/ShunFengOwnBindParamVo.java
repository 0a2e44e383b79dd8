/*
 * Binding parameters: the store id on the delivery platform and a category id.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class ShunFengOwnBindParamVo {

    private String shunFengStoreId;

    private String categoryId;
}
