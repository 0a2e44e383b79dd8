/*
 * Filters own-capacity bindings by store id, store name, mobile, capacity name and status code.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class SearchCapacityOwnListCommand {
    private Long storeId;
    private String storeName;
    private String mobile;
    private String capacityName;
    private Integer status;
}
