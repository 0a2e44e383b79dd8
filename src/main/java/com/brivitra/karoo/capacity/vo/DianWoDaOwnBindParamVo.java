/*
 * Binding parameters: authorization code, store id and merchant number.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class DianWoDaOwnBindParamVo {

    private String authorizationCode;

    private String storeId;

    private String merchantNo;
}
