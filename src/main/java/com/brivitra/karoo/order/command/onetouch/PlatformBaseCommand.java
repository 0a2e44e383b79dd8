/*
 * Fieldless command type, so Lombok's equals treats any two instances as equal.
 */
package com.brivitra.karoo.order.command.onetouch;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PlatformBaseCommand {

}
