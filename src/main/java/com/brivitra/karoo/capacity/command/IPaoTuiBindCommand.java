/*
 * Binding input for a capacity, carrying the phone and password to bind.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class IPaoTuiBindCommand {
    private Long capacityId;
    private String phone;
    private String password;
}
