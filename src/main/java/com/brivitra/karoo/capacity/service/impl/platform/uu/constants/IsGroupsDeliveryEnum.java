/*
 * Group-delivery flag as an Integer: NOT_GROUPS_DELIVERY is 0, GROUPS_DELIVERY is 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.constants;

public enum IsGroupsDeliveryEnum {
    NOT_GROUPS_DELIVERY(0), GROUPS_DELIVERY(1);

    public final Integer value;

    IsGroupsDeliveryEnum(Integer value) {
        this.value = value;
    }
}
