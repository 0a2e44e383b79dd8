/*
 * Filters a capacity list by name and capacity type id, the same fields as SearchCapacityCommand.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class SearchCapacityListCommand {
    private String name;
    private Long capacityTypeId;
}
