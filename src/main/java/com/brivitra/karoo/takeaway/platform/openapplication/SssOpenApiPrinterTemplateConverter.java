/*
 * Turns an open-interface takeaway order into a PrinterTemplate receipt. It re-parses the JSON
 * saved on the OrderOneTouch record as OrderThirdOrder, reads the store name from the store
 * service, and copies the order fields across. Empty strings become "" and empty amounts become
 * zero. The static goods mapper also feeds the receive-order service's weight calculation, so a
 * change there alters both the printed dishes and the stored order weight.
 */
package com.brivitra.karoo.takeaway.platform.openapplication;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.openapplication.model.Group;
import com.brivitra.karoo.openapplication.model.OrderActivities;
import com.brivitra.karoo.openapplication.model.OrderThirdOrder;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.PrinterTemplateConverter;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class SssOpenApiPrinterTemplateConverter implements PrinterTemplateConverter {
    private static final Logger log = LoggerFactory.getLogger(SssOpenApiPrinterTemplateConverter.class);
    private IStoreService storeService;

    public SssOpenApiPrinterTemplateConverter(IStoreService storeService) {
        this.storeService = storeService;
    }

    @Override
    public PrinterTemplate convert(OrderOneTouch orderOneTouch) {
        log.info("====================【开放接口】【外卖平台】小票转换==================");
        // receiveData is the OrderThirdOrder JSON that orderSave stores, so the template is
        // rebuilt from the original payload rather than from the saved columns.
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(orderOneTouch.getReceiveData(), OrderThirdOrder.class);
        PrinterTemplate printerTemplate = new PrinterTemplate();
        //取货码
        printerTemplate.setPickUpCode(StringUtils.isEmpty(orderThirdOrder.getPickUpNumber())?"":orderThirdOrder.getPickUpNumber());
        //标题
        printerTemplate.setTitle("外卖平台");
        //门店名称
        Store store = storeService.getById(orderOneTouch.getStoreId());
        // The store name comes from the current store record looked up by the order's storeId, not
        // from the pushed message.
        printerTemplate.setStoreName(store.getStoreName());
        //配送方式
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());
        //创建时间
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());
        //计划时间
        printerTemplate.setPlanTime(orderOneTouch.getExpectedDeliveryTime());
        //备注
        printerTemplate.setRemarks(StringUtils.isEmpty(orderThirdOrder.getRemark())?"":orderThirdOrder.getRemark());
        //菜品
        printerTemplate.setPocketList(sssOpenApiTransPockList(orderThirdOrder.getGroups()));
        //打包费用
        printerTemplate.setPackingFee(ObjectUtils.isEmpty(orderThirdOrder.getPackageAmount()) ? BigDecimal.ZERO : orderThirdOrder.getPackageAmount());
        //配送费
        printerTemplate.setPickUpFee(ObjectUtils.isEmpty(orderThirdOrder.getDeliverAmount()) ? BigDecimal.ZERO : orderThirdOrder.getDeliverAmount());
        //支付金额
        printerTemplate.setPaidAmount(ObjectUtils.isEmpty(orderThirdOrder.getTotalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getTotalAmount());
        //顾客姓名
        printerTemplate.setCustomerName(orderThirdOrder.getReceiverName());
        //地址
        printerTemplate.setRecipientAddress(orderThirdOrder.getReceiverAddress());
        //手机号后4位
        printerTemplate.setLastPhone(orderThirdOrder.getReceiverPhone().substring(orderThirdOrder.getReceiverPhone().length() - 4));
        //优惠详情
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<OrderActivities> orderActivities = orderThirdOrder.getOrderActivities();
        // An empty or null activity list leaves discountList empty.
        if (!CollectionUtils.isEmpty(orderActivities)){
            for (OrderActivities dis : orderActivities) {
                // Discount is an inner class of PrinterTemplate and needs an enclosing instance. A
                // throwaway PrinterTemplate supplies it, not the template being built.
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(dis.getName());
                discount.setAmount(dis.getAmount());
                discountList.add(discount);
            }
        }
        // The list is set even when it is empty, so the receipt gets an empty discount list rather
        // than no value.
        printerTemplate.setDiscountList(discountList);
        //联系号码
        List<String> phonesList = new ArrayList<>();
        // A receiver phone longer than 11 characters is labelled as a virtual number and its
        // commas become '#'. For example, "12345678901,567" (15 characters) prints as
        // "虚拟号码：12345678901#567". Up to 11 characters prints unchanged under the contact-number
        // label.
        if (orderThirdOrder.getReceiverPhone().length() >11){
            phonesList.add("虚拟号码".concat("：").concat(orderThirdOrder.getReceiverPhone()).replace(",","#"));
        }else {
            phonesList.add("联系号码".concat("：").concat(orderThirdOrder.getReceiverPhone()));
        }
        log.info("========【开放接口推送的外卖订单】===手机号：{},size:{}",phonesList,phonesList.size());
        printerTemplate.setPhoneList(phonesList);
        return printerTemplate;
    }


    /**
     * Maps platform groups to CartGroups, keeping both group order and goods order. Null or empty
     * groups give an empty list.
     */
    public static List<CartGroups> sssOpenApiTransPockList(List<Group> groups) {
        List<CartGroups> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(groups)){
            groups.stream().forEach(group -> {
                CartGroups cartGroups = new CartGroups();
                cartGroups.setName(group.getName());
                List<GoodsDetail> goodsDetailList = new ArrayList<>();
                group.getGoods().stream().forEach(good -> {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(good.getName());
                    goodsDetail.setNum(good.getQuantity());
                    goodsDetail.setPrice(good.getPrice());
                    // intValue drops the fractional part of the weight, so 2.7 becomes 2.0 before
                    // it is stored as a double.
                    goodsDetail.setWeight((double) good.getGoodsWeight().intValue());
                    List<String> strList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(good.getSpecs())){
                        good.getSpecs().forEach(spec -> {
                            // Spec name and value are joined with no separator, so name "Size" and
                            // value "Large" give "SizeLarge". A good with no specs gets an empty
                            // property list.
                            strList.add(spec.getName() + spec.getValue());
                        });
                    }
                    goodsDetail.setFoodPropertys(strList);
                    goodsDetailList.add(goodsDetail);
                });
                cartGroups.setGoodsDetailList(goodsDetailList);
                list.add(cartGroups);
            });
        }
        return list;
    }
}
