/*
 * Adds the account amount, as the text field userAccount, to the common reply fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 账户余额响应
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ThreeSixFiveGetUserAccountResponse extends ThreeSixFiveResponse {
    private String userAccount;
}
