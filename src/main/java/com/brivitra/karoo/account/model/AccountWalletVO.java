/*
 * Read model of an account's wallet balances that also exposes a derived available amount.
 */
package com.brivitra.karoo.account.model;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class AccountWalletVO {
    private Long id;
    private BigDecimal totalAmount;
    private BigDecimal freezeAmount;

    /**
     * Returns total minus frozen, with a null frozen amount counted as zero and a null total
     * giving zero outright; for example 100.00 and 30.00 give 70.00.
     */
    public BigDecimal getAvailableAmount() {
        return totalAmount == null ? BigDecimal.ZERO : totalAmount.subtract(freezeAmount == null ? BigDecimal.ZERO : freezeAmount);
    }
}
