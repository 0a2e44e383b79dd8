/*
 * Complaint reasons with integer codes 1 to 5.
 */
package com.brivitra.karoo.contants;

public enum CustomerComplaintEnum {

    BAD_SERVICE_ATTITUDE("服务态度恶劣", 1),
    ASK_FOR_ADDITIONAL_FEES("索要额外费用", 2),
    SPOILED_ITEMS("弄坏物品", 3),
    DELIVERY_TIMEOUT("送货超时", 4),
    OTHER_REASONS("其他原因", 5);

    /**
     * reason is private and has no getter here, so only value can be read from outside.
     */
    private final String reason;
    public final Integer value;

    private CustomerComplaintEnum(String reason, Integer value) {
        this.reason = reason;
        this.value = value;
    }
}
