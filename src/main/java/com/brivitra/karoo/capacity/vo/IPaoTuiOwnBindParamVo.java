/*
 * Binding parameters: account phone and password.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class IPaoTuiOwnBindParamVo {
    private String phone;
    private String password;
}
