/*
 * Extends BaseRechargeCommand with a sub app id and a body text; equals and hashCode also include
 * the inherited fields.
 */
package com.brivitra.karoo.recharge.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WxAppPayCommand extends BaseRechargeCommand {
    private String subAppId;
    private String body;
}
