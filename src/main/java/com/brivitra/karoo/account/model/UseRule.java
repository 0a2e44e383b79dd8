/*
 * Lombok data holder for four rule settings, with no defaults and no checks.
 */
package com.brivitra.karoo.account.model;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class UseRule {
    private Integer discountStrength;
    private String strength;
    private BigDecimal maxAmount;
    private Integer availableDayAfterReceive;
}
