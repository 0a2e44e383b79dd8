/*
 * Input for auditing one own-capacity binding: the binding's id and an integer result code.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class AuditCapacityOwnCommand {
    private Long capacityOwnId;
    private Integer result;
}
