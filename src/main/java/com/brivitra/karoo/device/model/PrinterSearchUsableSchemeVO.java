/*
 * Holds a usable print scheme's id, number, model and print-option flags, with Lombok-generated
 * accessors and a no-argument constructor.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class PrinterSearchUsableSchemeVO {

    private Long id;
    private String number;
    private Integer model;
    private Integer customerInvoice;
    private Integer kitchenInvoice;
    private Integer goodsFontSet;
    private Integer izPrintDiscount;
    private Integer izPrintCancel;
    private Integer izPrintAllKitchen;
    private Integer izPrintOneAndOne;

}
