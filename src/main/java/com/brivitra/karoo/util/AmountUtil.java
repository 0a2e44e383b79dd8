/*
 * Converts between cent amounts and yuan strings with BigDecimal.
 */
package com.brivitra.karoo.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转换: 分与元
 */
public class AmountUtil {

    /** 分转元, 如 150 -> "1.50" */
    public static String changeF2Y(Long amount) {
        // movePointLeft already gives scale 2, so setScale never has to round; a null amount
        // throws on unboxing.
        return BigDecimal.valueOf(amount).movePointLeft(2).setScale(2).toPlainString();
    }

    /** 元转分, 如 "1.5" -> "150" */
    public static String changeY2F(String amount) {
        // HALF_UP rounds away any fraction of a cent: "1.005" becomes 100.5, then "101".
        return new BigDecimal(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
