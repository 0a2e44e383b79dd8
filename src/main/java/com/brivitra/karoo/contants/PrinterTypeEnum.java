/*
 * Kinds of printed receipt: customer copy, kitchen copy and cancellation copy, identified only by
 * their ordinals.
 */
package com.brivitra.karoo.contants;

public enum PrinterTypeEnum {


    CUSTOMER_INVOICE,  //顾客联打印机制
    KITCHEN_INVOICE,  //后厨联打印机制
    CANCEL_INVOICE; //取消付款联打印机制

}
