/*
 * Plain Lombok data holder for one printed ticket's fields: store and order details, times, cart
 * groups, fees, discounts and customer contact. Any code that fills it sets fields through the
 * generated setters, and any printing code reads them back through the generated getters.
 */
package com.brivitra.karoo.device.model;

import com.brivitra.karoo.takeaway.platform.meituan.model.CardDetail;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class PrinterTemplate {

    private List<CardDetail> cardDetails;

    private String cardTips;

    private String greeting;

    /**
     * These are wrapper Booleans, so Lombok names the accessors getIsFavorites and
     * getIsPoiFirstOrder, not isFavorites, and an unset value reads as null.
     */
    private Boolean isFavorites;

    private Boolean isPoiFirstOrder;

    private String invoice;

    private Integer izDelivery;

    private String pickUpCode;

    private String title;

    private String storeName;

    private Date createTime;

    private Date planTime;

    private String remarks;

    private List<CartGroups> pocketList;

    private BigDecimal packingFee;

    private BigDecimal pickUpFee;

    private BigDecimal paidAmount;

    private String customerName;

    private String lastPhone;

    private List<Discount> discountList;

    private List<String> phoneList;

    private String recipientAddress;

    /**
     * This class is non-static, so each Discount instance needs an enclosing PrinterTemplate
     * instance to be created.
     */
    @Data
    public class Discount{
        private String describe;
        private BigDecimal amount;
    }
}
