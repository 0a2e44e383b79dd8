/*
 * Recharge command that adds a body text to BaseRechargeCommand; equals also covers inherited
 * fields.
 */
package com.brivitra.karoo.recharge.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AliAppPayCommand extends BaseRechargeCommand {
    private String body;
}
