/*
 * Person-direct flag whose field is named isPersonDirect. NO is 0 and YES is 1, matching
 * ShunFengIsv.isPersonDirect.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum PersonDirectEnum {
    NO(0), YES(1);

    public final Integer isPersonDirect;

    PersonDirectEnum(Integer isPersonDirect) {
        this.isPersonDirect = isPersonDirect;
    }
}
