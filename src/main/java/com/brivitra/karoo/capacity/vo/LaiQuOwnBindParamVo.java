/*
 * Binding parameters: username and secret key.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class LaiQuOwnBindParamVo {
    private String username;

    private String secretKey;
}
