/*
 * A rider's answer to a cancellation request: AGREE has status 1 and NO_AGREE has 0, the reverse
 * of their ordinals, so persist status rather than ordinal().
 */
package com.brivitra.karoo.contants;

public enum RiderCancelOrderStatusEnum {

    /**
     * 同意
     */
    AGREE("同意", 1),
    /**
     * 不同意
     */
    NO_AGREE("不同意", 0),;

    public String explain;
    public Integer status;

    RiderCancelOrderStatusEnum(String explain, Integer status) {
        this.explain = explain;
        this.status = status;
    }

}
