/*
 * Version code with a single constant, V7, whose value is 17.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum VersionEnum {
    V7(17);

    public final Integer value;

    VersionEnum(Integer value) {
        this.value = value;
    }
}
