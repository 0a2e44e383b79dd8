/*
 * Lists the document image kinds, each with a text label in type and a numeric code kept as a
 * String in value; codes skip 4, 6 and 7.
 */
package com.brivitra.karoo.contants;

/**
 * 证件/执照类型  1:身份证正面,2:身份证反面,3:银行卡, 5:营业执照基础信息, 8:通用文字票据信息
 */
public enum ImgTypeEnum {

    FRONT_ID_CARD("身份证正面","1"),
    REVERSE_ID_CARD("身份证正面","2"),
    BANK_ID_CARD("身份证正面","3"),
    BASE_BUSINESS_LICENSE("营业执照基础信息","5"),
    TICKET("通用文字票据信息","8"),
    ;

    /**
     * Holds the label text, not the code; the code is in value, for example "5".
     */
    public final String type;

    public final String value;

    ImgTypeEnum(final String type,final String value) {
        this.type = type;
        this.value = value;
    }
}
