/*
 * Lists supported cloud printer models, each with a display name and a distinct integer code
 * running from 20 to 24 in declaration order.
 */
package com.brivitra.karoo.contants;

public enum PrinterModelEnum {
	GP_58("佳博云打印机GP-SH584", 20),
    FE("飞蛾云打印机FP-58WG", 21),
    GP_80("佳博云打印机GP-L801601", 22),
    YLY_K6("易联云K6-WEAD", 23),
    YLY_K4("易联云K4-WH", 24);
	
    public final String name;
    public final Integer value;

    PrinterModelEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
