/*
 * Maps incoming notification command strings to handling categories. Any unrecognised command
 * falls back to OTHER.
 */
package com.brivitra.karoo.contants;

public enum EbaiDeliveryDemandInterfaceTypeEnum {

    BIND("shop.bind.msg","绑定门店通知"),
    UNBIND("shop.unbind.msg","解绑门店通知"),
    ORDER_CREATE("order.create","接新订单通知"),
    ORDER_STATUS("order.status.push","订单状态同步通知"),

    OTHER("other","暂不处理的通知"),
    ;

    public final String name;
    public final String value;

    /**
     * Never returns null: a null or unknown command gives OTHER, as does the literal "other".
     */
    public static EbaiDeliveryDemandInterfaceTypeEnum getByValue(String value) {
        EbaiDeliveryDemandInterfaceTypeEnum[] values = EbaiDeliveryDemandInterfaceTypeEnum.values();
        for (EbaiDeliveryDemandInterfaceTypeEnum val : values) {
            if(val.value.equals(value)){
                return val;
            }
        }
        return OTHER;
    }

    /**
     * Parameters come in the order (value, name), the reverse of the field order and of the other
     * enums here, so the command string is the first argument.
     */
    EbaiDeliveryDemandInterfaceTypeEnum(final String value, final String name) {
        this.value = value;
        this.name = name;
    }
}
