/*
 * Holds a cancellation result: a deducted fee and a success flag.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderCancelVo {
    private BigDecimal deductFee;
    private Boolean isSuccess;
}
