/*
 * Maps a product's valid and invalid states to 1 and 0; getValue returns a boxed Integer, so
 * compare it with equals.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniao.constants;

public enum ElemeProductEnum {
    FENG_NIAO_PRODUCT_VALID(1),
    FENG_NIAO_PRODUCT_INVALID(0);

    private final Integer value;

    ElemeProductEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
