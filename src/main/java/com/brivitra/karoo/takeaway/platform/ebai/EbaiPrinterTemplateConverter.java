/*
 * Turns a stored platform order payload into a PrinterTemplate for a receipt. The JSON in
 * OrderOneTouch.receiveData is parsed into the platform's order DTO, and its order, user and
 * discount parts fill the header, fees, customer, discount and phone fields. The store name comes
 * from the injected IStoreService. transPockList groups the products into numbered baskets. Every
 * money field goes through device, which turns a cent amount into a two-decimal value.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.PrinterTemplateConverter;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetDiscount;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetProduct;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetProductFeatures;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * @Description 打印转换
 */
public class EbaiPrinterTemplateConverter implements PrinterTemplateConverter {

    private static final Logger log = LoggerFactory.getLogger(EbaiPrinterTemplateConverter.class);

    private IStoreService storeService;

    public EbaiPrinterTemplateConverter(IStoreService storeService) {
        this.storeService = storeService;
    }

    @Override
    public PrinterTemplate convert(OrderOneTouch orderOneTouch) {

        log.info("====================【饿了么】小票转换==================");
        // The payload must hold both an order and a user, because both are used below without null
        // checks.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dataResultDataDto =
                JSONObject.parseObject(orderOneTouch.getReceiveData(), MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto.class);

        MeEleNopDoaApiDtoOrderGetOrder order = dataResultDataDto.getOrder();
        MeEleNopDoaApiDtoOrderGetUser user = dataResultDataDto.getUser();
        MeEleNopDoaApiDtoOrderGetDiscount[] discounts = dataResultDataDto.getDiscount();

        //组装小票数据
        PrinterTemplate printerTemplate = new PrinterTemplate();

        //发票信息
        if (1 == order.getNeed_invoice()) {
            // The invoice title is printed only when need_invoice is exactly 1; any other value
            // leaves the invoice field unset.
            printerTemplate.setInvoice(order.getInvoice_title());
        }

        //留言信息
        printerTemplate.setGreeting(order.getExt().getGreeting());

        //取餐号
        printerTemplate.setPickUpCode(String.valueOf(order.getOrder_index()));

        //外卖平台名称
        printerTemplate.setTitle("饿百");

        //门店名称
        Store store = storeService.getById(orderOneTouch.getStoreId());
        // The store looked up by the order's storeId must exist, since its name is read directly.
        printerTemplate.setStoreName(store.getStoreName());

        //0：到店自提 1：外卖配送
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());

        //下单时间
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());

        //计划送达时间
        printerTemplate.setPlanTime(new Date(order.getLatest_send_time() * 1000L));

        //备注
        printerTemplate.setRemarks("0".equals(order.getRemark()) ? "" : order.getRemark());

        //套餐列表
        printerTemplate.setPocketList(transPockList(dataResultDataDto));

        //包装费
        printerTemplate.setPackingFee(device(new BigDecimal(order.getPackage_fee())));

        //配送费
        printerTemplate.setPickUpFee(device(new BigDecimal(order.getSend_fee())));

        //总实收费
        printerTemplate.setPaidAmount(device(new BigDecimal(order.getUser_fee())));

        //收货人手机号后四位
        printerTemplate.setCustomerName(user.getName());
        printerTemplate.setRecipientAddress(user.getAddress());
        // This keeps the last four characters of the privacy phone. A value shorter than four
        // characters makes substring throw.
        printerTemplate.setLastPhone(user.getPrivacy_phone().substring(user.getPrivacy_phone().length() - 4));

        //优惠信息
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        // When discounts is null or empty, the template still gets an empty list rather than null.
        if (!ObjectUtils.isEmpty(discounts)) for (MeEleNopDoaApiDtoOrderGetDiscount dis : discounts) {
            // Discount is an inner class of PrinterTemplate, so each one needs an enclosing
            // PrinterTemplate instance; a new one is built here for that.
            PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
            discount.setDescribe(dis.getDesc());
            discount.setAmount(device(new BigDecimal(dis.getFee())));
            discountList.add(discount);
        }
        printerTemplate.setDiscountList(discountList);

        List<String> phonesList = new ArrayList<>();
        // Phone strings longer than 11 characters get the virtual-number label, and every comma
        // becomes '#'. For example "13800000000,1234" prints as the label followed by
        // "13800000000#1234". Shorter strings get the contact-number label unchanged.
        if (user.getPhone().length() > 11) {
            phonesList.add("虚拟号码".concat("：").concat(user.getPhone()).replace(",", "#"));
        } else {
            phonesList.add("联系号码".concat("：").concat(user.getPhone()));
        }
        log.info("========【饿百】===手机号：{},size:{}", phonesList, phonesList.size());
        printerTemplate.setPhoneList(phonesList);

        return printerTemplate;
    }

    /**
     * 转成套餐列表
     */
    public static List<CartGroups> transPockList(MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dataResultDataDto) {

        // Each inner product array becomes one CartGroups. count runs from 1 to products.length,
        // so the array index count - 1 covers 0 to length - 1. With two inner arrays the baskets
        // are named "1号篮子" and "2号篮子". A null or empty outer array returns an empty list.
        MeEleNopDoaApiDtoOrderGetProduct[][] products = dataResultDataDto.getProducts();
        List<CartGroups> list = new ArrayList<>();
        if (!ObjectUtils.isEmpty(products)) {

            int count = 1;
            for (; products.length >= count; count++) {
                CartGroups cartGroups = new CartGroups();
                MeEleNopDoaApiDtoOrderGetProduct[] product = products[count - 1];
                List<GoodsDetail> goodsDetailList = new ArrayList<>();
                for (MeEleNopDoaApiDtoOrderGetProduct meEleNopDoaApiDtoOrderGetProduct : product) {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    //单品id
                    goodsDetail.setSkuId(meEleNopDoaApiDtoOrderGetProduct.getBaidu_product_id());
                    //产品名称
                    goodsDetail.setName(meEleNopDoaApiDtoOrderGetProduct.getProduct_name());
                    //产品数量
                    goodsDetail.setNum(meEleNopDoaApiDtoOrderGetProduct.getProduct_amount());
                    //产品单价
                    goodsDetail.setPrice(device(new BigDecimal(meEleNopDoaApiDtoOrderGetProduct.getProduct_price())));
                    //商品重量
                    goodsDetail.setWeight(new Double(meEleNopDoaApiDtoOrderGetProduct.getTotal_weight()));
                    List<String> strList = new ArrayList<>();
                    if (!ObjectUtils.isEmpty(meEleNopDoaApiDtoOrderGetProduct.getProduct_features())) for (MeEleNopDoaApiDtoOrderGetProductFeatures productFeature : meEleNopDoaApiDtoOrderGetProduct.getProduct_features()) {
                        // The feature name and option are joined with no separator.
                        strList.add(productFeature.getName() + productFeature.getOption());
                    }
                    goodsDetail.setFoodPropertys(strList);
                    goodsDetailList.add(goodsDetail);
                }
                cartGroups.setName(count + "号篮子");
                cartGroups.setGoodsDetailList(goodsDetailList);
                list.add(cartGroups);
            }
        }
        return list;
    }

    /**
     * 金额处理
     */
    private static BigDecimal device(BigDecimal fee) {
        // Amounts arrive in cents. Dividing by 100 always gives a terminating result, so divide
        // needs no MathContext. HALF_UP then fixes the scale at 2: 1250 becomes 12.50 and 1234.5
        // becomes 12.35.
        return fee.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
    }
}
