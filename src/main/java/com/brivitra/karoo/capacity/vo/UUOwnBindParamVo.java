/*
 * Binding parameters: code, city and phone number.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class UUOwnBindParamVo {
    private String code;
    private String city;
    private String phoneNumber;
}
