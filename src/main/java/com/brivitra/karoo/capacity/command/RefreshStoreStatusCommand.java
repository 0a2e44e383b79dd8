/*
 * Holds one store id for a store-status refresh request. Lombok generates equals, hashCode and
 * toString from that field.
 */
package com.brivitra.karoo.capacity.command;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class RefreshStoreStatusCommand {

    private Integer storeId;

    public Integer getStoreId() {
        return this.storeId;
    }

    public void setStoreId(final Integer storeId) {
        this.storeId = storeId;
    }
}
