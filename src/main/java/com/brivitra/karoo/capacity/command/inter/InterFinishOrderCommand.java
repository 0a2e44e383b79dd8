/*
 * Identifies the order to finish by capacity id, platform order number and own-account param.
 */
package com.brivitra.karoo.capacity.command.inter;

import lombok.Data;

@Data
public class InterFinishOrderCommand {
    private Long capacityId;
    private String ownParam;

    private String platOrderNo;
}
