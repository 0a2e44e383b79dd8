/*
 * Defines three cost kinds (markup, service fee, discount), each with a display label and a public
 * integer code from 1 to 3.
 */
package com.brivitra.karoo.contants;

public enum CostTypeEnum {

    ADD_AMOUNT("加价",1),
    SERVICE_AMOUNT("服务费",2),
    DISCOUNT_AMOUNT("折扣",3);


    public final String type;

    public final Integer value;

    CostTypeEnum(final String type, final Integer value){
        this.type = type;
        this.value = value;
    }

}
