/*
 * Search filter on capacity name and capacity type id.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class SearchCapacityCommand {
    private String name;
    private Long capacityTypeId;
}
