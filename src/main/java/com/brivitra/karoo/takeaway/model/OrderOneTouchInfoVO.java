/*
 * Holds the detailed view of one takeaway order, combining platform, store, delivery, cart, price,
 * discount and recipient data with the fields it inherits, and carries no logic of its own.
 */
package com.brivitra.karoo.takeaway.model;

import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the fields declared here.
 */
@Data
public class OrderOneTouchInfoVO extends OrderOneBaseVO{

    private String deliveryDemandPlatformImage;

    private String deliveryDemandPlatformName;

    private String pickUpNumber;

    private String outOrderNumber;

    private String storeName;

    private Integer status;

    private String receiveAddress;

    private String description;

    private String area;

    private String affiliatedAgentName;

    private String agentStaffName;

    private Integer izDelivery;

    private String deliveryOrderNumber;

    private List<CartGroups> cartGroupsList;

    private BigDecimal originalPrice;

    private BigDecimal totalPrice;

    private BigDecimal pickUpFee;

    /**
     * Discount entries reuse the nested Discount type from PrinterTemplate.
     */
    private List<PrinterTemplate.Discount> discountList;

    private String receiveName;

    private List<String> phoneList;

    private List<SendInfo> sendInfo;

}
