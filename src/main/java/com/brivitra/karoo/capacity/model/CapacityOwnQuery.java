/*
 * Query filters for own capacities, the same five fields as SearchCapacityOwnListCommand.
 */
package com.brivitra.karoo.capacity.model;

import lombok.Data;

@Data
public class CapacityOwnQuery {
    private Long storeId;
    private String storeName;
    private String mobile;
    private String capacityName;
    private Integer status;
}
