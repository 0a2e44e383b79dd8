/*
 * Lists seven order states, each tied to a lowercase wire string that getValue returns for
 * matching against text received from the platform.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.enums;

public enum DianwodaOrderStatusEnum {
    /**
     * The order here is declaration order only; nothing in this enum ranks or compares the states.
     */
    ORDER_STATUS_REATED("created"), ORDER_STATUS_DISPATCHED("dispatched"), ORDER_STATUS_ARRIVED("arrived"), ORDER_STATUS_OBTAINED("obtained"), ORDER_STATUS_COMPLETED("completed"), ORDER_STATUS_ABNORMAL("abnormal"), ORDER_STATUS_CANCELED("canceled");

    private final String value;

    DianwodaOrderStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
