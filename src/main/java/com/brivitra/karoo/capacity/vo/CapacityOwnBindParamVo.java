/*
 * One explain/value pair, the element type of SearchCapacityOwnVo.accountInfo.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class CapacityOwnBindParamVo {
    private String explain;
    private String value;
}
