/*
 * Identifies one side of an account operation by id, phone and AccountTypeEnum;
 * IAccountService.transaction takes two of these.
 */
package com.brivitra.karoo.account.model;

import com.brivitra.karoo.contants.AccountTypeEnum;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AccountVO {
    private Long accountId;
    private String accountPhone;
    private AccountTypeEnum accountType;
}
