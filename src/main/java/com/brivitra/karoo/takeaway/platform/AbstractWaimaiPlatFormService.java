/*
 * Shared helpers for takeaway-platform order handlers. Concrete subclasses inherit the injected
 * services and use them to look up store bindings and stored orders, to announce new orders on
 * store devices and by push, and to turn a stored order's raw JSON into a PrinterTemplate for
 * receipt printing. There are two conversion paths. One parses an Ele.me retail order DTO and
 * divides its amounts by 100 through device; the other parses an OrderThirdOrder and uses its
 * amounts as given. Both read the store name through iStoreService and build basket groups that
 * calWeight can total. Nothing is kept between calls beyond the injected services.
 */
package com.brivitra.karoo.takeaway.platform;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.openapplication.model.Group;
import com.brivitra.karoo.openapplication.model.OrderActivities;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.openapplication.model.OrderThirdOrder;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.List;

import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetDiscount;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetProduct;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetProductFeatures;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetUser;

import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring never instantiates an abstract class, so this annotation takes effect through concrete
 * subclass beans, which receive the autowired fields below.
 */
@Component
public abstract class AbstractWaimaiPlatFormService {

    private static final Logger log = LoggerFactory.getLogger(AbstractWaimaiPlatFormService.class);

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    @Autowired
    private IDeviceService iDeviceService;

    @Autowired
    private IStoreService iStoreService;

    @Autowired
    private JPushUtil jPushUtil;

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService iCustomerBoundDeliveryDemandPlatformService;

    /**
     * 获取外卖平台门店Id关联关系
     * @param storeId 商户门店ID
     * @param platformShopId 外卖平台门店ID
     * @param deliveryDemandPlatformEnum  外卖平台ID
     */
    public List<CustomerBoundDeliveryDemandPlatform> getBoundDeliveryDemandPlatforms(Long storeId, String platformShopId, DeliveryDemandPlatformEnum deliveryDemandPlatformEnum) {
        // Each criterion is added only when its argument is present, so passing all nulls lists
        // every binding row.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> orderOneTouchLambdaQueryWrapper = new LambdaQueryWrapper<>();
        // StringUtils.isEmpty(Object) is true only for null or an empty String, so any non-null
        // Long id, including 0, becomes a filter.
        if(!StringUtils.isEmpty(storeId)) orderOneTouchLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId, storeId);
        if(!StringUtils.isEmpty(platformShopId)) orderOneTouchLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getPlatformStoreId, platformShopId);
        // The enum's value is what is compared against the stored platform id, not the enum
        // constant itself.
        if(!ObjectUtils.isEmpty(deliveryDemandPlatformEnum)) orderOneTouchLambdaQueryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, deliveryDemandPlatformEnum.value);
        return iCustomerBoundDeliveryDemandPlatformService.list(orderOneTouchLambdaQueryWrapper);
    }

    /**
     * 查询订单
     * @param deliveryDemandPlatformId 需求方平台id
     * @param storeId 商户门店ID
     * @param outOrderNumber 被派单厂商的订单号
     * @param deliveryOrderNumber 需求方可选 派单方的配送单号
     * @return
     */
    public List<OrderOneTouch> getOrder(Long deliveryDemandPlatformId, Long storeId, String outOrderNumber, String deliveryOrderNumber){
        // Works like getBoundDeliveryDemandPlatforms: null or empty arguments are skipped, and the
        // remaining conditions are ANDed. Several rows can match, for example when only storeId is
        // given.
        LambdaQueryWrapper<OrderOneTouch> orderOneTouchLambdaQueryWrapper = new LambdaQueryWrapper<>();
        if(!ObjectUtils.isEmpty(deliveryDemandPlatformId)) orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getDeliveryDemandPlatformId, deliveryDemandPlatformId);
        if(!ObjectUtils.isEmpty(storeId)) orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getStoreId, storeId);
        if(!StringUtils.isEmpty(outOrderNumber)) orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getOutOrderNumber, outOrderNumber);
        if(!ObjectUtils.isEmpty(deliveryOrderNumber)) orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getDeliveryOrderNumber, deliveryOrderNumber);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.list(orderOneTouchLambdaQueryWrapper);
        return orderOneTouches;
    }

    /**
     * 新订单播报
     * @param customerId 商户
     * @param storeId 商户门店
     * @param audioBroadcastTypeEnum 播放语音类型
     */
    public void deviceBroadcast(Long customerId, Long storeId, AudioBroadcastTypeEnum audioBroadcastTypeEnum, String outOrderNumber) {
        // The device broadcast runs inside its own try block so that a failure there is only
        // logged and the push below still runs.
        try {
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setBroadcastTypeEnum(audioBroadcastTypeEnum);
            deviceBroadcastCommand.setStoreId(storeId);
            deviceBroadcastCommand.setOriginId(outOrderNumber);
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        }catch (Exception e){
            log.error("【饿了么】新订单播报失败，原因：{}",e);
        }
        //调用语音播报
        jPushUtil.send(customerId, storeId, audioBroadcastTypeEnum, "");
    }

    /**
     * 校验门店是否绑定关系
     * @param platformShopId
     * @return
     */
    public CustomerBoundDeliveryDemandPlatform validateStoreBindDelivery(String platformShopId){
        // The lookup is fixed to EBAI_WAIMAI and has no store filter. If platformShopId is null or
        // empty, that condition is dropped too, and any EBAI binding can match.
        List<CustomerBoundDeliveryDemandPlatform> list = getBoundDeliveryDemandPlatforms(null, platformShopId, DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        // An empty result is turned into a WaiMaiException, so callers get either a binding or an
        // exception, never null.
        if(CollectionUtils.isEmpty(list)) throw new WaiMaiException("门店未绑定!");
        // When several bindings match, the first row returned by the query is used.
        return list.get(0);
    }

    /**
     * 公共转换小票
     * @param orderOneTouch
     * @return
     */
    public PrinterTemplate commonConvertPrintTicket(OrderOneTouch orderOneTouch) {
        log.info("====================【饿了么】小票转换==================");

        // receiveData must hold the JSON of an Ele.me order result with order and user parts
        // present. Those parts are dereferenced below without checks, and a missing one surfaces
        // as a NullPointerException.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dto = JSONObject.parseObject(orderOneTouch.getReceiveData(), MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto.class);
        MeEleNopDoaApiDtoOrderGetOrder order = dto.getOrder();
        MeEleNopDoaApiDtoOrderGetUser user = dto.getUser();
        MeEleNopDoaApiDtoOrderGetDiscount[] discounts = dto.getDiscount();

        PrinterTemplate printerTemplate = new PrinterTemplate();
        //发票信息
        if (1 == order.getNeed_invoice()) printerTemplate.setInvoice(order.getInvoice_title());

        printerTemplate.setGreeting(order.getExt().getGreeting());        //商户寄语/客户祝福语
        printerTemplate.setPickUpCode(String.valueOf(order.getOrder_index()));  //取餐号
        printerTemplate.setTitle("饿百");//品牌标题
        // The store name is taken from the stored order's storeId, not from the platform payload.
        // A store that is not found makes store.getStoreName() throw.
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        printerTemplate.setStoreName(store.getStoreName());    //门店名称
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());        //是否配送
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());        //下单时间
        // latest_send_time is multiplied by 1000 because Date takes milliseconds. For example,
        // 1700000000 becomes 1700000000000L.
        printerTemplate.setPlanTime(new Date(order.getLatest_send_time()*1000L));        //送达时间

        // A remark of exactly "0" is printed as an empty string.
        printerTemplate.setRemarks("0".equals(order.getRemark()) ? "" : order.getRemark());        //备注信息
        printerTemplate.setPocketList(transPockList(dto));//兜类

        // The platform fees are passed through device, which divides by 100. A package_fee of 250
        // prints as 2.50.
        printerTemplate.setPackingFee(device(new BigDecimal(order.getPackage_fee())));    //打包费
        printerTemplate.setPickUpFee(device(new BigDecimal(order.getSend_fee())));    //配送费
        printerTemplate.setPaidAmount(device(new BigDecimal(order.getUser_fee())));        //实收金额

        printerTemplate.setCustomerName(user.getName());    //客户姓名
        printerTemplate.setRecipientAddress(user.getAddress());    //收货地址
        // This keeps the last four characters of the privacy phone. A value shorter than four
        // characters makes substring throw StringIndexOutOfBoundsException.
        printerTemplate.setLastPhone(user.getPrivacy_phone().substring(user.getPrivacy_phone().length() - 4));    //收货人电话的后4位

        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(discounts)) {
            for (MeEleNopDoaApiDtoOrderGetDiscount dis : discounts) {
                // Discount is an inner class, so a throwaway PrinterTemplate serves as its
                // enclosing instance. The discount is then attached to printerTemplate only
                // through discountList.
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(dis.getDesc());
                discount.setAmount(device(new BigDecimal(dis.getFee())));
                discountList.add(discount);
            }
        }
        printerTemplate.setDiscountList(discountList);

        List<String> phonesList = new ArrayList<>();
        // A phone longer than 11 characters is labelled as a virtual number, and its commas become
        // '#'. For example, a number followed by ",1234" prints with "#1234". Shorter values are
        // labelled as a contact number unchanged.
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
     * 餐盒处理
     *
     * @param dto
     * @return
     */
    public List<CartGroups> transPockList(MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dto) {
        // Each row of the two-dimensional products array becomes one basket. count starts at 1 and
        // indexes the array as count - 1. With three rows the loop runs for count 1, 2 and 3 and
        // names the baskets "1号篮子" to "3号篮子".
        MeEleNopDoaApiDtoOrderGetProduct[][] products = dto.getProducts();
        Integer count = 1;
        List<CartGroups> list = new ArrayList<>();
        // A null or zero-length products array yields an empty list.
        if (!ObjectUtils.isEmpty(products)) {
            while (products.length >= count) {
                CartGroups cartGroups = new CartGroups();
                MeEleNopDoaApiDtoOrderGetProduct[] product = products[count - 1];
                List<GoodsDetail> goodsDetailList = new ArrayList<>();
                for(MeEleNopDoaApiDtoOrderGetProduct meEleNopDoaApiDtoOrderGetProduct : product){
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setSkuId(meEleNopDoaApiDtoOrderGetProduct.getBaidu_product_id());
                    goodsDetail.setName(meEleNopDoaApiDtoOrderGetProduct.getProduct_name());
                    goodsDetail.setNum(meEleNopDoaApiDtoOrderGetProduct.getProduct_amount());
                    // The unit price is scaled through device like the other Ele.me amounts, so
                    // 1299 becomes 12.99.
                    goodsDetail.setPrice(device(new BigDecimal(meEleNopDoaApiDtoOrderGetProduct.getProduct_price())));
                    goodsDetail.setWeight(new Double(meEleNopDoaApiDtoOrderGetProduct.getTotal_weight()));
                    List<String> strList = new ArrayList<>();
                    if(!ObjectUtils.isEmpty(meEleNopDoaApiDtoOrderGetProduct.getProduct_features())){
                        for(MeEleNopDoaApiDtoOrderGetProductFeatures productFeature :meEleNopDoaApiDtoOrderGetProduct.getProduct_features()){
                            // Each feature is printed as its name directly followed by its option,
                            // with no separator.
                            strList.add(productFeature.getName() + productFeature.getOption());
                        }
                    }
                    goodsDetail.setFoodPropertys(strList);
                    goodsDetailList.add(goodsDetail);
                }
                cartGroups.setName(count+"号篮子");
                cartGroups.setGoodsDetailList(goodsDetailList);
                list.add(cartGroups);
                count ++;
            }
        }

        return list;
    }

    /**
     * 餐盒处理
     *
     * @param groups
     * @return
     */
    public List<CartGroups> sssOpenApiTransPockList(List<Group> groups) {
        // Unlike transPockList, basket names come from the incoming groups, and no /100 scaling is
        // applied to prices.
        List<CartGroups> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(groups)) {
            groups.stream().forEach(group->{
                CartGroups cartGroups = new CartGroups();
                cartGroups.setName(group.getName());
                List<GoodsDetail> goodsDetailList = new ArrayList<>();
                group.getGoods().stream().forEach(good->{
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(good.getName());
                    goodsDetail.setNum(good.getQuantity());
                    goodsDetail.setPrice(good.getPrice());
                    // Taking intValue drops any fractional part of the goods weight before it is
                    // stored as a double. For example, 250.7 becomes 250.0.
                    goodsDetail.setWeight((double) good.getGoodsWeight().intValue());
                    List<String> strList = new ArrayList<>();
                    if(!CollectionUtils.isEmpty(good.getSpecs())){
                        good.getSpecs().forEach(spec->{
                            // A spec is printed as its name directly followed by its value, with
                            // no separator.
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

    /**
     * 通用转换小票
     * @param orderOneTouch
     * @return
     */
    public PrinterTemplate commonSssOpenApiConvertPrintTicket(OrderOneTouch orderOneTouch) {
        log.info("====================【开放接口】【外卖平台】小票转换==================");

        // receiveData here must hold an OrderThirdOrder JSON payload rather than the Ele.me DTO
        // used by commonConvertPrintTicket.
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(orderOneTouch.getReceiveData(), OrderThirdOrder.class);

        PrinterTemplate printerTemplate = new PrinterTemplate();

        // A missing pick-up number prints as an empty string.
        printerTemplate.setPickUpCode(StringUtils.isEmpty(orderThirdOrder.getPickUpNumber())?"":orderThirdOrder.getPickUpNumber());  //取餐号
        printerTemplate.setTitle("外卖平台");//品牌标题
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        printerTemplate.setStoreName(store.getStoreName());    //门店名称
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());        //是否配送
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());        //下单时间
        // The delivery time comes from the stored order's expectedDeliveryTime, not from the
        // payload.
        printerTemplate.setPlanTime(orderOneTouch.getExpectedDeliveryTime());        //送达时间

        printerTemplate.setRemarks(StringUtils.isEmpty(orderThirdOrder.getRemark()) ? "" : orderThirdOrder.getRemark());        //备注信息
        printerTemplate.setPocketList(sssOpenApiTransPockList(orderThirdOrder.getGroups()));//兜类

        // These amounts are used as received, without device scaling. A null amount is printed as
        // zero.
        printerTemplate.setPackingFee(ObjectUtils.isEmpty(orderThirdOrder.getPackageAmount())?BigDecimal.ZERO:orderThirdOrder.getPackageAmount());    //打包费
        printerTemplate.setPickUpFee(ObjectUtils.isEmpty(orderThirdOrder.getDeliverAmount())?BigDecimal.ZERO:orderThirdOrder.getDeliverAmount());    //配送费
        printerTemplate.setPaidAmount(ObjectUtils.isEmpty(orderThirdOrder.getTotalAmount())?BigDecimal.ZERO:orderThirdOrder.getTotalAmount());        //实收金额

        printerTemplate.setCustomerName(orderThirdOrder.getReceiverName());    //客户姓名
        printerTemplate.setRecipientAddress(orderThirdOrder.getReceiverAddress());    //收货地址
        // As in the Ele.me path, the receiver phone must have at least four characters for
        // substring to succeed.
        printerTemplate.setLastPhone(orderThirdOrder.getReceiverPhone().substring(orderThirdOrder.getReceiverPhone().length() - 4));    //收货人电话的后4位

        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<OrderActivities> orderActivities = orderThirdOrder.getOrderActivities();
        if (!CollectionUtils.isEmpty(orderActivities)) {
            for (OrderActivities dis : orderActivities) {
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(dis.getName());
                discount.setAmount(dis.getAmount());
                discountList.add(discount);
            }
        }
        printerTemplate.setDiscountList(discountList);

        List<String> phonesList = new ArrayList<>();
        // This applies the same labelling rule as commonConvertPrintTicket: a receiver phone
        // longer than 11 characters is printed as a virtual number with commas replaced by '#'.
        if (orderThirdOrder.getReceiverPhone().length() > 11) {
            phonesList.add("虚拟号码".concat("：").concat(orderThirdOrder.getReceiverPhone()).replace(",", "#"));
        } else {
            phonesList.add("联系号码".concat("：").concat(orderThirdOrder.getReceiverPhone()));
        }
        log.info("========【开放接口推送的外卖订单】===手机号：{},size:{}", phonesList, phonesList.size());
        printerTemplate.setPhoneList(phonesList);

        return printerTemplate;
    }

    /**
     * Sums the weights of all goods in all baskets and returns a whole multiple of 1000, with a
     * minimum of 1000. Null weights count as zero, and an empty or null list returns 1000.
     */
    public Integer calWeight(List<CartGroups> cartGroups){
        double weight = 0.00;
        if (!CollectionUtils.isEmpty(cartGroups)) {
            weight = cartGroups.stream().mapToDouble(cartGroup -> {
                List<GoodsDetail> goodsDetailList = cartGroup.getGoodsDetailList();

                // A basket with no goods contributes 0 to the total.
                if(CollectionUtils.isEmpty(goodsDetailList)) return 0;
                else {
                    DoubleSummaryStatistics doubleSummaryStatistics = goodsDetailList.stream()
                            .mapToDouble(n -> {
                                return n.getWeight() != null ? n.getWeight() : 0.00;
                            })
                            .summaryStatistics();
                    return doubleSummaryStatistics.getSum();//总重量克
                }
            }).summaryStatistics().getSum();
        }
        // Totals below 1000 are raised to 1000. Anything else is rounded up to the next thousand.
        // For example, 300 + 450 + 800 = 1550 gives ceil(1.55) = 2, which returns 2000. A total of
        // exactly 1000 gives ceil(1.0) = 1, which returns 1000.
        if(weight < 1000) return 1000;
        else return Double.valueOf(Math.ceil( weight/1000)).intValue() * 1000;   //按千克向上取整
    }

    /**
     * 以元为单位，价格缩小100倍
     *
     * @param fee
     * @return
     */
    public BigDecimal device(BigDecimal fee) {
        // Dividing by 100 always gives an exact decimal, so divide needs no rounding mode.
        // setScale then fixes two decimal places: 1250 becomes 12.50 and 5 becomes 0.05. HALF_UP
        // only matters when the input already has a fractional part, so 12.345 becomes 0.12. A
        // null fee throws NullPointerException.
        return fee.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * 创建地址对象
     *
     * @param longitude  经度
     * @param latitude   纬度
     * @param code       城市编码
     * @param position   地址名称
     * @param houseNum   门牌号
     * @param contactName
     * @param contactPhone
     * @return
     */
    public CustomerAddress createAddress(String longitude, String latitude, String code, String position, String houseNum, String contactName, String contactPhone) {
        // Copies the arguments into a new CustomerAddress unchanged. No value is validated or
        // converted.
        CustomerAddress address = new CustomerAddress();
        address.setLongitude(longitude);
        address.setLatitude(latitude);
        address.setCode(code);
        address.setPosition(position);
        address.setHouseNum(houseNum);
        address.setContactName(contactName);
        address.setContactPhone(contactPhone);
        return address;
    }


    public static Date strToDateLong(String strDate) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe and
        // this method is static.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null instead of throwing when the text does not match
        // "yyyy-MM-dd HH:mm:ss". It also ignores any text after a successfully parsed prefix.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

}
